/*
 * Uploads a request body over HTTP POST and reports the outcome to a listener. A subclass supplies
 * the params, body, parser and request type. start() builds the params and parser, checks the
 * module, then runs execute() as a background task. execute() optionally compresses and encrypts
 * the body, builds the query string with buildUrl, applies SSL and connection settings, posts the
 * bytes, counts traffic both ways and returns the response text. The background task reads the
 * JSON "code" field and passes the listener either the parsed result or a failure code.
 */
package http.request;

import android.text.TextUtils;
import android.util.Base64;

import encryption.EncryptResult;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.ZipUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.NetworkConfigChecker;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.http.NetworkException;
import com.vivo.vcodeimpl.security.SecUtils;

import security.SecManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

import task.TaskExecutor;

import traffic.TrafficCounter;
import traffic.TrafficStatsUtil;

public abstract class HttpRequest<T> {
    public static final String TAG = RuleUtil.genTag(HttpRequest.class);

    /**
     * Milliseconds, fixed by the constructor at 20000 for connect and 10000 for read.
     */
    public final int connectTimeout;
    public final int readTimeout;
    /**
     * Extra attempts after the first; the constructor sets 0, so execute makes exactly one
     * attempt.
     */
    public final int maxRetry;

    public final String eventId;
    public final String moduleId;
    public final RequestCallback listener;
    public final Code300Callback taskCallback;

    /**
     * Filled by start() from buildParams() and createParser(); execute and buildUrl read params,
     * so start must run before them.
     */
    public RequestParams params;
    public ResponseParser<T> parser;

    /**
     * Returns the body of the first 200 response. Empty or uncompressible data, encoding errors,
     * SSL errors, timeouts and assertion errors end the call at once with codes 6, 7, 6, 2, 1 and
     * 8. A non-200 status or any other exception falls through to another attempt, and once
     * attempts run out code 1 is thrown.
     */
    public static String execute(HttpRequest httpRequest) throws NetworkException {
        int retry = 0;
        do {
            String tag = TAG;
            HttpURLConnection connection = null;
            OutputStream outputStream = null;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                if (retry > 0) {
                    LogUtil.d(tag, "request retry time: " + retry);
                }
                // The params url is only a base; buildUrl appends the query parameters to it.
                String method = httpRequest.params.url;
                byte[] postData = httpRequest.buildBody();
                if (postData == null || postData.length == 0) {
                    throw new NetworkException(6, "GET POST DATA EMPTY!");
                }

                // Compression runs before encryption, so the encrypted bytes are those of the
                // compressed body.
                if (httpRequest.params.compress) {
                    postData = ZipUtil.compress(postData);
                }

                if (postData == null) {
                    LogUtil.e(tag, "compress error!!!");
                    throw new NetworkException(7, "COMPRESS ERROR!!");
                }

                EncryptResult encryptResult = null;
                if (httpRequest.params.encrypt) {
                    // encryptResult stays null when encryption is off; buildUrl reads it only on
                    // its encrypted, non-config branch.
                    encryptResult = SecManager.encryptBytes(postData, httpRequest.moduleId);
                    postData = encryptResult.data;
                }

                String urlString = httpRequest.buildUrl(method, encryptResult);
                if (TestUtil.isLogSensitiveTestMode()) {
                    LogUtil.d(tag, "request: " + urlString);
                }

                // A new connection object is opened on each attempt and disconnected in finally.
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                configureSsl(urlString, connection);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                httpRequest.applyConnectionSettings(connection);
                outputStream = connection.getOutputStream();
                bufferedOutputStream = new BufferedOutputStream(outputStream);
                bufferedOutputStream.write(postData);
                bufferedOutputStream.flush();
                // Counts the bytes actually sent, after compression and encryption, not the size
                // of buildBody's output.
                LogUtil.i(tag, "traffic used " + postData.length + " Bytes");
                httpRequest.countTraffic(postData.length);

                // 获取返回结果
                int responseCode = connection.getResponseCode();
                LogUtil.i(tag, "response statusCode = " + responseCode);
                if (responseCode == 200) {
                    String responseData = readResponse(connection);
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(tag, "response = " + responseData);
                    }

                    // Response traffic is measured by re-encoding the decoded string with the
                    // platform charset, so it is not the byte count received on the wire.
                    httpRequest.countTraffic(responseData.getBytes().length);
                    return responseData;
                }
                // 非200时进入重试
            } catch (NetworkException e) {
                throw e;
            } catch (SSLException e) {
                throw new NetworkException(2, e.getMessage());
            } catch (UnsupportedEncodingException e) {
                throw new NetworkException(6, "GET DATA ERROR!!");
            } catch (SocketTimeoutException e) {
                LogUtil.e(tag, "doRequest timeout." + e.getMessage());
                throw new NetworkException(1, "Http timeout!!");
            } catch (AssertionError e) {
                LogUtil.e(tag, "doRequest AssertionError.", e);
                throw new NetworkException(8, "Http assertion error");
            } catch (Exception e) {
                // Other exceptions, such as an IOException from the connection or buildUrl's
                // encoding failure, are only logged so that the loop can try again.
                LogUtil.e(tag, "doRequest error.", e);
            } finally {
                IoUtil.closeQuietly(bufferedOutputStream);
                IoUtil.closeQuietly(outputStream);
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                }
            }
        } while (retry++ < httpRequest.maxRetry);
        throw new NetworkException(1, "retry max error!");
    }

    /**
     * Returns early for URLs not starting with "https", which keeps the HttpsURLConnection casts
     * below valid. Socket factories are cached per host with a double-checked lookup, so
     * concurrent first requests to one host create a single factory under the cache lock.
     */
    public static void configureSsl(final String urlString, final HttpURLConnection connection) {
        if (TextUtils.isEmpty(urlString) || !urlString.startsWith("https")) {
            return;
        }

        String host = ((HttpsURLConnection) connection).getURL().getHost();
        ((HttpsURLConnection) connection).setHostnameVerifier(SslConfig.HostnameVerifierHolder.VERIFIER);
        SSLSocketFactory sslSocketFactory = SslConfig.socketFactoryCache.get(host);
        if (sslSocketFactory == null) {
            synchronized (SslConfig.socketFactoryCache) {
                // Read again inside the lock because another thread may have stored a factory
                // between the first check and acquiring the lock.
                sslSocketFactory = SslConfig.socketFactoryCache.get(host);
                if (sslSocketFactory == null) {
                    sslSocketFactory =
                        new CertSocketFactory(TrackerConfigImpl.getInstance().getContext());
                    SslConfig.socketFactoryCache.put(host, sslSocketFactory);
                }
            }
        }

        ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
    }

    /**
     * Reads the whole body as text, unwrapping gzip when Content-Encoding says so. readLine strips
     * line terminators and the lines are appended directly, so a multi-line body comes back joined
     * into one line. The content length is only logged and is -1 when the header is absent.
     */
    public static String readResponse(final HttpURLConnection connection)
        throws IOException {
        InputStream is = null;
        GZIPInputStream gis = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            int contentLength = connection.getContentLength();
            is = connection.getInputStream();
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                gis = new GZIPInputStream(is);
                inputStreamReader = new InputStreamReader(gis);
            } else {
                inputStreamReader = new InputStreamReader(is);
            }

            reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String aLine;
            while ((aLine = reader.readLine()) != null) {
                sb.append(aLine);
            }
            LogUtil.i(TAG, "getResponseData, size = " + contentLength + " read size = " + sb.length());
            return sb.toString();
        } finally {
            // Every reader and stream created above is closed here, even when reading throws.
            IoUtil.closeQuietly(reader);
            IoUtil.closeQuietly(inputStreamReader);
            IoUtil.closeQuietly(gis);
            IoUtil.closeQuietly(is);
        }
    }

    /**
     * Records bytes with TrafficCounter unless the module is fusing. The subclass request type
     * maps to a counter type (1 to 1, 2 to 0, 3 to 4, 4 to 5); any other type is logged and not
     * counted.
     */
    public final void countTraffic(int trafficBytes) {
        if (FuseManager.getInstance().isFusing(moduleId)) {
            LogUtil.d(TAG, moduleId + " is fusing, can not countTraffic");
            return;
        }
        int type;
        switch (getRequestType()) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 0;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 5;
                break;
            default:
                // 不支持的HttpRequest类型
                LogUtil.w(TAG, "do not support this type httpRequest yet!");
                return;
        }

        // Network type 1 is counted with a true flag and 0 with a false flag; any other value is
        // logged and dropped.
        int netWorkType = NetworkUtils.getNetWorkType();
        if (netWorkType == 1) {
            TrafficCounter.getInstance().countTraffic(type, trafficBytes, moduleId, true);
        } else if (netWorkType == 0) {
            TrafficCounter.getInstance().countTraffic(type, trafficBytes, moduleId, false);
        } else {
            LogUtil.w(TrafficStatsUtil.TAG, "countTraffic ignore, netType: " + netWorkType);
        }
    }

    /**
     * Must run after SSL setup and before getOutputStream, because headers and timeouts cannot be
     * changed once the connection is open.
     */
    public final void applyConnectionSettings(final HttpURLConnection connection) {
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestProperty("Content-Type", params.contentType);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setUseCaches(false);
    }

    /**
     * Selects the traffic counter type in countTraffic; only values 1 to 4 are counted.
     */
    public abstract int getRequestType();

    public abstract ResponseParser<T> createParser();

    public abstract RequestParams buildParams();

    /**
     * Must return a non-empty array, otherwise execute fails with code 6.
     */
    public abstract byte[] buildBody() throws UnsupportedEncodingException;

    public HttpRequest(String moduleId, String eventId, RequestCallback listener) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.connectTimeout = 20000;
        this.readTimeout = 10000;
        this.maxRetry = 0;
        this.taskCallback = new Code300Callback();
        this.listener = listener;
    }

    public HttpRequest() {
        throw null;
    }

    /**
     * Builds params before anything else; if buildParams returns null, this returns without
     * calling the listener. The module id and network config checks fail with code 3 before any
     * background work is scheduled.
     */
    public final void start() {
        params = buildParams();
        if (params == null) {
            LogUtil.e(TAG, " params illegal! plz check! ");
            return;
        }
        parser = createParser();

        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "moduleId illegal!");
            listener.onUploadFailed(3, "moduleId illegal!");
            return;
        }

        if (!NetworkConfigChecker.isEnabled(moduleId)) {
            LogUtil.e(TAG, "is fusing or tracker not enable");
            listener.onUploadFailed(3, "is fusing or tracker not enable");
            return;
        }

        // 在后台运行，执行 execute 方法，并根据 taskCallback
        // 在回调结果到listener
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // 先执行具体网络请求
                    String executeResult = HttpRequest.execute(HttpRequest.this);

                    // 解析json
                    JSONObject jsonObject = new JSONObject(executeResult);

                    // 获取返回包内200，300400等返回码
                    int code = jsonObject.optInt("code", 0);
                    LogUtil.i(TAG, this + " response code = " + code);

                    // A missing "code" field reads as 0 through optInt and is reported as failure
                    // code 0, like any other value except 200.
                    if (code != 200) {
                        // 将非200返回码以错误形式向listener回传
                        listener.onUploadFailed(code, "response code is " + code);
                        return;
                    }

                    // code==200 解析响应包 将解析结果传输至listener
                    listener.onUploadSuccess(parser.parse(jsonObject));
                } catch (NetworkException e) {
                    LogUtil.e(TAG, "request error: " + e.getMessage());
                    listener.onUploadFailed(e.getCode(), e.getMessage());
                } catch (JSONException e) {
                    // Response text that is not JSON is reported with code 1, the same code used
                    // for timeouts and exhausted retries.
                    LogUtil.e(TAG, "parse response error: ", e);
                    listener.onUploadFailed(1, e.getMessage());
                } catch (Exception e) {
                    // Anything else, including runtime exceptions from parser.parse or from the
                    // listener's success callback, is reported with code 4.
                    LogUtil.e(TAG, "request unexpected error: ", e);
                    listener.onUploadFailed(4, e.getMessage());
                }
            }
        }, this.taskCallback);
    }

    /**
     * Passed to TaskExecutor along with the task; when the executor calls onCode300, the listener
     * receives failure code 300.
     */
    public final class Code300Callback implements TaskExecutor.TaskCallback {
        @Override
        public final void onCode300() {
            listener.onUploadFailed(300, "response code is 300");
        }
    }

    /**
     * Appends mid, an optional eid and fq, then a ver value. Config and config-fnk URLs get 101;
     * encrypted requests get 3 without an IV, or 4 with key and IV; plain requests get 2. For
     * example, base "x/upload" with module M, no event, no fq and no encryption gives
     * "x/upload?mid=M&ver=2".
     */
    public String buildUrl(String method, EncryptResult encryptResult) {
        String url = method.contains("?") ? method + "&mid=" : method + "?mid=";

        url += moduleId;
        if (eventId != null) {
            // The one-argument URLEncoder.encode uses the platform default charset, unlike the
            // UTF-8 calls below.
            url += "&eid=" + URLEncoder.encode(eventId);
        }

        if (params.fq) {
            url += "&fq=1";
        }

        if (url.startsWith(ConfigManager.getConfigUrl()) || url.startsWith(ConfigManager.getConfigFnkUrl())) {
            url += "&ver=" + "101";
        } else if (params.encrypt) {
            if (encryptResult.iv == null) {
                url += "&ver=3";
            } else {
                url += "&ver=4";

                try {
                    // Both values are URL-encoded because Base64 output can contain '+', '/' and
                    // '=', which are significant in a query string.
                    url += "&key=" + URLEncoder.encode(SecUtils.getEncodeKey(), "UTF-8");
                    url += "&iv=" + URLEncoder.encode(Base64.encodeToString(encryptResult.iv, Base64.DEFAULT), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e(TAG, "url encode error", e);
                    // Rethrown unchecked; inside execute it reaches the generic catch and counts
                    // as a failed attempt.
                    throw new RuntimeException("url encode error");
                }
            }
        } else {
            url += "&ver=2";
        }

        return url;
    }
}
