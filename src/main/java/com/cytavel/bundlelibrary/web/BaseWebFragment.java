package com.cytavel.bundlelibrary.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.web.client.MyWebClient;
import com.cytavel.bundlelibrary.web.client.MyWebViewClient;
import com.hello.pet.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A page of the app's web container: a top bar with the page title, a progress bar and a WebView
 * that loads the "url" argument (with the "header" map when given). Links the container handles
 * itself (see {@link #configScheme}) are not loaded in the page.
 */
public class BaseWebFragment extends BaseFragment {

    protected TopBar topBar;
    protected FrameLayout webLayout;
    protected WebView webView;
    protected MyWebClient webClient;
    private MyWebViewClient webViewClient;
    private final MyWebViewClient.WebClientListener clientListener = new ContainerClientListener();
    private boolean titleFromArguments;

    @Override
    protected int getContentViewId() {
        return R.layout.bl_activity_webview;
    }

    @Override
    protected void initView(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        topBar = rootView.findViewById(R.id.top_bar);
        webLayout = rootView.findViewById(R.id.web_layout);
        webView = rootView.findViewById(R.id.web_view);
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                if (!onBackPressedHandle() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        webClient = new MyWebClient(rootView.findViewById(R.id.web_progress));
        webClient.setOnWebChromeListener(new MyWebClient.OnWebChromeListener() {
            @Override
            public void onReceivedTitle(String title) {
                if (!titleFromArguments && !TextUtils.isEmpty(title) && !isUrlLike(title)) {
                    setTitle(title);
                }
            }
        });
        webView.setWebChromeClient(webClient);
        initWebSetting();

        Bundle bundle = getArguments();
        if (bundle == null) return;
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title)) {
            titleFromArguments = true;
            setTitle(title);
        }
        String url = bundle.getString("url");
        // Only web links load here; other links are the subclass's to handle (configScheme).
        if (!com.cytavel.bundlelibrary.util.WebStarter.isWebUrl(url)) return;
        Serializable header = bundle.getSerializable("header");
        if (header instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, String> headers = new HashMap<>((Map<String, String>) header);
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    private static boolean isUrlLike(String title) {
        return title.startsWith("http://") || title.startsWith("https://") || title.startsWith("file://");
    }

    /** The client the page's WebView gets; offline containers give their intercepting one. */
    protected MyWebViewClient provideWebViewClient() {
        return new MyWebViewClient();
    }

    /** Sets up the WebView's settings and its client (with this container's link handling). */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebSetting() {
        if (webView == null) return;
        webViewClient = provideWebViewClient();
        webViewClient.setWebClientListener(clientListener);
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Handles a link that is not a web page (app scheme, phone, other apps); true when handled,
     * so the page does not load it. The base container loads every link.
     */
    protected boolean configScheme(String url) {
        return false;
    }

    /** A page started loading in the WebView. */
    protected void onWebClientPageLoading() {
    }

    /** A link is about to load in the page. */
    public void onLoadingUrl(String url) {
    }

    public void setTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void showTopBar(boolean show) {
        if (topBar != null) {
            topBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Goes back in the page history; false when there is none (the screen may close). */
    public boolean onBackPressedHandle() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webClient;
    }

    public WebView getWebView() {
        return webView;
    }

    private class ContainerClientListener implements MyWebViewClient.WebClientListener {
        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            if (TextUtils.isEmpty(url)) return false;
            if (configScheme(url)) return true;
            onLoadingUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onWebClientPageLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onLoadResource(String url) {
        }

        @Override
        public void onUpdateVisitedHistory(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError error) {
        }
    }
}
