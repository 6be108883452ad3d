/*
 * Adapts WebViewClient callbacks to a single WebClientListener with simpler signatures. Both
 * shouldOverrideUrlLoading overloads reduce the link to a URL string, so the listener sees the
 * same call on old and new API levels; without a listener, every link loads in the page. Page
 * events call the base implementation first and then forward. Main-frame errors reach the listener
 * through the four-argument error callback, and subresource errors through
 * onReceivedResourceError.
 */
package com.cytavel.bundlelibrary.web.client;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client of the web containers: reports page events to one listener, which also decides
 * whether a link is handled by the container instead of loading in the page.
 */
public class MyWebViewClient extends WebViewClient {

    /**
     * One listener only; setting another replaces it, and null stops all forwarding.
     */
    private WebClientListener listener;

    public MyWebViewClient() {
    }

    public void setWebClientListener(WebClientListener listener) {
        this.listener = listener;
    }

    public WebClientListener getWebClientListener() {
        return listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request's Uri is turned into a string so this overload and the String one give the
        // listener identical input.
        return listener != null && listener.shouldOverrideUrlLoading(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return listener != null && listener.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) listener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) listener.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (listener != null) listener.onLoadResource(url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Forwarded as onUpdateVisitedHistory; the isReload flag is not passed on.
        if (listener != null) listener.onUpdateVisitedHistory(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) listener.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The platform's default for this overload forwards main-frame errors to the legacy
        // overload above, so the base implementation runs only for subresource errors; otherwise
        // the listener would get main-frame errors twice.
        if (!request.isForMainFrame()) super.onReceivedError(view, request, error);
        if (listener == null) return;
        if (request.isForMainFrame()) {
            // The CharSequence description becomes a String through String.valueOf, which yields
            // the text "null" when the description is missing.
            listener.onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        } else {
            listener.onReceivedResourceError(view, request, error);
        }
    }

    public interface WebClientListener {
        /** True when the container handles the link itself. */
        boolean shouldOverrideUrlLoading(String pageUrl);

        void onPageStarted(WebView view, String pageUrl, Bitmap favicon);

        void onPageFinished(WebView view, String pageUrl);

        void onLoadResource(String pageUrl);

        void onUpdateVisitedHistory(WebView view, String pageUrl);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError error);
    }
}
