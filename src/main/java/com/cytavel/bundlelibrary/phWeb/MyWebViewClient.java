package com.cytavel.bundlelibrary.phWeb;

/**
 * WebView client of the hybrid container; resourceOptimizeOpen marks pages whose resources may be
 * served from the offline/CDN optimisations.
 */
public class MyWebViewClient extends com.cytavel.bundlelibrary.web.client.MyWebViewClient {

    private final boolean resourceOptimizeOpen;

    public MyWebViewClient() {
        this(false);
    }

    public MyWebViewClient(boolean resourceOptimizeOpen) {
        this.resourceOptimizeOpen = resourceOptimizeOpen;
    }

    public boolean isResourceOptimizeOpen() {
        return resourceOptimizeOpen;
    }

    public interface WebClientListener extends com.cytavel.bundlelibrary.web.client.MyWebViewClient.WebClientListener {
    }
}
