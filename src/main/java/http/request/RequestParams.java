/*
 * Immutable request settings copied from a Builder. build() is the only way to get one, and it
 * refuses a missing URL.
 */
package http.request;

/**
 * 一次请求的地址与方式：是否压缩、加密、POST、缓存
 */
public final class RequestParams {
    public final String url;
    public final String contentType;
    public final boolean compress;
    public final boolean encrypt;
    /**
     * True selects POST, which is the builder's default.
     */
    public final boolean method;
    public final boolean cache;
    public final boolean fq;

    private RequestParams(Builder builder) {
        this.url = builder.url;
        this.contentType = builder.contentType;
        this.compress = builder.compress;
        this.encrypt = builder.encrypt;
        this.method = builder.method;
        this.cache = builder.cache;
        this.fq = builder.fq;
    }

    public static final class Builder {
        public String url;
        /**
         * Defaults are JSON in UTF-8, compressed, encrypted and POST; cache and fq start false.
         */
        public String contentType = "application/json;charset=utf-8";
        public boolean compress = true;
        public boolean encrypt = true;
        public boolean method = true;
        public boolean cache;
        public boolean fq;

        public RequestParams build() {
            // A null or empty url gives null rather than an exception, so callers must check the
            // result.
            if (url == null || url.length() == 0) {
                return null;
            }
            return new RequestParams(this);
        }
    }
}
