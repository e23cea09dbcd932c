package com.example.eastsound.widget.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of a BridgeWebView (links stay inside it, the WebViewClient default). When the main page
 * cannot be loaded it shows a short notice instead of the browser's error page.
 */
public class BridgeWebViewClient extends WebViewClient {

    private static final String ERROR_PAGE = "<html><body style=\"text-align:center;padding-top:40%;color:#666\">"
            + "页面加载失败，请检查网络后重试</body></html>";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request == null || request.isForMainFrame()) {
            webView.loadDataWithBaseURL(null, ERROR_PAGE, "text/html", "UTF-8", null);
        }
    }
}
