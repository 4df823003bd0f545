package com.vivo.vcodeimpl.http;

/**
 * 网络请求错误：1 超时/重试用尽，2 SSL，5 加密，6 数据，7 压缩，8 断言
 */
public class NetworkException extends RuntimeException {
    private final int code;

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
