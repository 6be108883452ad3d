package com.alipay.mobile.nebula.webview;

import android.content.Context;
import android.webkit.WebView;

/** Stand-in for mPaaS Nebula's web view (not served): the system WebView. */
public class APWebView extends WebView {
    public APWebView(Context context) {
        super(context);
    }
}
