// Stand-in for the vivo V5 WebView SDK settings (com.vivo.v5.webkit.WebSettings), a host SDK that can't be had.
package com.vivo.v5.webkit;

public class WebSettings {
    private boolean javaScriptEnabled;
    private boolean domStorageEnabled;

    public void setJavaScriptEnabled(boolean flag) {
        javaScriptEnabled = flag;
    }

    public boolean getJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public void setDomStorageEnabled(boolean flag) {
        domStorageEnabled = flag;
    }

    public boolean getDomStorageEnabled() {
        return domStorageEnabled;
    }
}
