package com.cytavel.bifrost.delegate;

import android.view.View;

import com.alipay.mobile.h5container.api.H5Page;

/** Part of the Bifrost mini-app SDK stand-in: an opened H5 page, its view being the page's web view. */
public class BifrostWebViewDelegate implements BifrostViewDelegate {
    private final H5Page h5Page;

    public BifrostWebViewDelegate(H5Page h5Page) {
        this.h5Page = h5Page;
    }

    public H5Page getH5Page() {
        return h5Page;
    }

    @Override
    public View getContentView() {
        return h5Page.getWebView();
    }
}
