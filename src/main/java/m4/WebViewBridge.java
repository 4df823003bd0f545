/*
 * Lets page script on a V5 WebView call the inherited event methods under the name report. It
 * enables JavaScript and DOM storage, registers itself and stores the view; a null view is
 * ignored.
 */
package m4;

import com.vivo.v5.webkit.WebSettings;
import com.vivo.v5.webkit.WebView;

/**
 * vivo V5 内核的网页控件注册 "report" JS 接口
 */
public class WebViewBridge extends ReportJsBridge {

    public void bind(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "report");
        this.webView = webView;
    }
}
