/*
 * Holds static HTTPS state: a host-keyed factory map that starts empty, plus the default hostname
 * verifier kept in a holder class.
 */
package http.request;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS 设置：按主机缓存的 SSLSocketFactory 与主机名校验
 */
public final class SslConfig {
    public static final Map<String, SSLSocketFactory> socketFactoryCache = new HashMap<>();

    private SslConfig() {
    }

    public static final class HostnameVerifierHolder {
        /**
         * Read from HttpsURLConnection when the holder class is first touched, not when SslConfig
         * loads.
         */
        public static final HostnameVerifier VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
