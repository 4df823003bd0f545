/*
 * An SSLSocketFactory that forwards every call unchanged to the default factory of
 * HttpsURLConnection. Cipher suites, handshakes and certificate checks are therefore whatever that
 * default provides.
 */
package http.request;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 上报连接用的 SSLSocketFactory：使用系统（及 JVM 设置）信任的证书
 */
public final class CertSocketFactory extends SSLSocketFactory {
    /**
     * Captured at construction, so a later change to the default factory does not reach this
     * instance.
     */
    private final SSLSocketFactory delegate;

    public CertSocketFactory(Context context) {
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket s, such as a proxy tunnel; with autoClose
        // true, closing the TLS socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        // localHost and localPort bind the local end of the connection.
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
