package com.alipay.mobile.h5container.api;

import com.alipay.mobile.nebula.webview.APWebView;

/** Stand-in for mPaaS H5 container: one open page, its web view and page data. */
public class H5Page {
    private final APWebView webView;
    private final H5PageData pageData;

    public H5Page(APWebView webView, H5PageData pageData) {
        this.webView = webView;
        this.pageData = pageData;
    }

    public APWebView getWebView() {
        return webView;
    }

    public H5PageData getPageData() {
        return pageData;
    }
}
