// Stand-in for the vivo V5 WebView SDK (com.vivo.v5.webkit.WebView), a host SDK that can't be had.
package com.vivo.v5.webkit;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class WebView extends FrameLayout {
    private final WebSettings settings = new WebSettings();
    private final Map<String, Object> javascriptInterfaces = new HashMap<>();

    public WebView(Context context) {
        super(context);
    }

    public WebSettings getSettings() {
        return settings;
    }

    /**
     * Only stored; no page script calls it here, unlike a real WebView, which exposes it.
     */
    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
    }

    public Object getJavascriptInterface(String name) {
        return javascriptInterfaces.get(name);
    }
}
