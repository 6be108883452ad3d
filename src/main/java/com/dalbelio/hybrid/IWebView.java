package com.dalbelio.hybrid;

/** The page a hybrid call came from: answers are sent by loading javascript: URLs into it. */
public interface IWebView {
    void loadUrl(String url);

    String getUrl();
}
