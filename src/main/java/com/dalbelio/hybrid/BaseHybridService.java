/*
 * Holds the host, web view and JavaScript callback handler of a service and forwards host calls
 * such as starting activities. attach sets the web view and handler, then calls onCreate, which
 * stores the host. A subclass overriding onCreate must call super, or getHost, getActivity,
 * getContext and startActivityForResult will see no host.
 */
package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dalbelio.hybrid.host.HybridHost;

/**
 * Base of the services web pages call by name ({@code @HybridService}). A service lives as long
 * as its page's hybrid manager and answers through {@link #getJsCallbackHandler()}.
 */
public abstract class BaseHybridService {

    private HybridHost host;
    private WebView webView;
    private JsCallbackHandler jsCallbackHandler;

    /**
     * Package-private; the host is stored only through onCreate.
     */
    void attach(HybridHost host, WebView webView, JsCallbackHandler handler) {
        this.webView = webView;
        this.jsCallbackHandler = handler;
        onCreate(host);
    }

    public void onCreate(HybridHost host) {
        this.host = host;
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public HybridHost getHost() {
        return host;
    }

    public Activity getActivity() {
        // Null until onCreate has stored a host.
        return host == null ? null : host.getActivity();
    }

    public Context getContext() {
        return host == null ? null : host.getContext();
    }

    public WebView getWebView() {
        return webView;
    }

    public JsCallbackHandler getJsCallbackHandler() {
        return jsCallbackHandler;
    }

    /**
     * Does nothing while no host is set.
     */
    protected void startActivityForResult(Intent intent, int requestCode) {
        if (host != null) host.startActivityForResult(intent, requestCode);
    }
}
