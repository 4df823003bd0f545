/*
 * Posts a body supplied by a subclass over HTTPS and logs the response. doRequest asks getPostData
 * for the bytes, builds the target from an overridable system property plus a fixed port and path,
 * writes the body, and reads the reply text when the status is 200. Subclasses supply the payload,
 * the stream-closing helper and the switch that allows logging the URL and timing. Errors are only
 * logged; nothing is returned or rethrown to the caller.
 */
package com.vivo.vcode.visualization;

import annotation.Keep;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import vivo.util.VLog;

/**
 * visualization
 */
@Keep
public abstract class VisualizationReport {
    public static final String TAG = "VCode/VisualizationReport";
    public static final String POST = "POST";
    public static final String DEFAULT_ENCODED = "UTF-8";
    public static final String CONTENT_TYPE_OCTET = "application/json";
    public static final int DEFAULT_CONNECT_TIMEOUT = 5000;
    public static final int DEFAULT_READ_TIMEOUT = 5000;
    public static final int STATUS_CODE_OK = 200;
    public static final String URL = "https://visual-report.example";
    /**
     * 获取system.prop的值
     *
     * @param key        key
     * @param defaultVal 如果值为null或没配置,返回的默认值
     * @return system.prop的值
     */
    public static String getSystemProperties(String key, String defaultVal) {
        // Calls android.os.SystemProperties.get through reflection because it is a hidden platform
        // class. Any reflection failure leaves the default in place.
        String val = defaultVal;
        try {
            Method systemProperties = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            val = (String) systemProperties.invoke(null, key);
        } catch (Exception e) {
            VLog.e(TAG, "getSystemProperties key = " + key + " error ", e);
        }
        // An empty string from the platform also counts as unset, so an unset vcode.visual.url
        // yields URL.
        if (val == null || val.length() == 0) {
            val = defaultVal;
        }
        return val;
    }
    /**
     * Reads the whole body line by line and joins the lines without separators, so line breaks in
     * the response are dropped. The readers are closed outermost first.
     */
    private String getResponseData(HttpsURLConnection conn) throws IOException {
        InputStream in = null;
        InputStreamReader inputReader = null;
        BufferedReader reader = null;
        try {
            VLog.i(TAG, "getResponseData, size = " + conn.getContentLength());
            in = conn.getInputStream();
            inputReader = new InputStreamReader(in);
            reader = new BufferedReader(inputReader);
            StringBuilder response = new StringBuilder();
            String inputLine = "";
            while ((inputLine = reader.readLine()) != null) {
                response.append(inputLine);
            }
            return response.toString();
        } finally {
            closeQuietly(reader);
            closeQuietly(inputReader);
            closeQuietly(in);
        }
    }
    /**
     * 是否需要日志明文日志
     *
     * @return 是, 否
     */
    public abstract boolean isLogSensitiveTestMode();

    /**
     * 获取上报数据
     *
     * @return 数据内容
     */
    public abstract byte[] getPostData() throws UnsupportedEncodingException;

    /**
     * 关闭流
     *
     * @param closeable 需要关闭的流
     */
    public abstract void closeQuietly(AutoCloseable closeable);

    /**
     * 发起请求
     */
    public void doRequest() {
        long requestTime = System.currentTimeMillis();
        HttpsURLConnection httpsURLConnection = null;
        OutputStream outputStream = null;
        BufferedOutputStream bos = null;
        try {
            byte[] content = getPostData();
            // A null or empty payload skips the request entirely, so no connection is opened.
            if (content != null && content.length != 0) {
                String url = getSystemProperties("vcode.visual.url", URL) + ":" + 10280 + "/postData";
                if (isLogSensitiveTestMode()) {
                    VLog.d(TAG, "request: " + url);
                }
                // The cast expects an https address. Any other scheme from the property throws
                // ClassCastException here, which the catch below logs.
                httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
                httpsURLConnection.setRequestMethod(POST);
                httpsURLConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
                httpsURLConnection.setReadTimeout(DEFAULT_READ_TIMEOUT);
                httpsURLConnection.setRequestProperty("Content-type", CONTENT_TYPE_OCTET);
                // Redirects are not followed, so a 3xx reply is handled like any other non-200
                // status and its body is not read.
                httpsURLConnection.setInstanceFollowRedirects(false);
                httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpsURLConnection.setRequestProperty("Cache-Control", "no-cache");
                httpsURLConnection.setUseCaches(false);
                outputStream = httpsURLConnection.getOutputStream();
                bos = new BufferedOutputStream(outputStream);
                bos.write(content);
                bos.flush();
                // getResponseCode completes the exchange, and the body is read only when the
                // status is 200.
                int statusCode = httpsURLConnection.getResponseCode();
                VLog.i(TAG, "response statusCode = " + statusCode);
                // 判断响应码
                if (statusCode == STATUS_CODE_OK) {
                    String data = getResponseData(httpsURLConnection);
                    VLog.d(TAG, "response = " + data);
                }
                if (isLogSensitiveTestMode()) {
                    VLog.d(TAG, "get response spend:" + (System.currentTimeMillis() - requestTime));
                }
            }
        } catch (Exception e) {
            // An unknown host is logged without the stack trace; every other failure is logged
            // with it.
            if (e instanceof UnknownHostException) {
                VLog.e(TAG, "doRequest error." + e);
            } else {
                VLog.e(TAG, "doRequest error.", e);
            }
        } finally {
            // The buffered stream is closed before the raw stream it wraps, and then the
            // connection is released. Errors from disconnect are swallowed so cleanup cannot
            // throw.
            closeQuietly(bos);
            closeQuietly(outputStream);
            if (httpsURLConnection != null) {
                try {
                    httpsURLConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }
}
