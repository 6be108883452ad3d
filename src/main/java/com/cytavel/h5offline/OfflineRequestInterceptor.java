/*
 * Decides, per WebView, whether a resource request is answered from a local offline package,
 * fetched through OkHttp, or left to the WebView's normal loading. onPageStart matches the page
 * URL to a package and reads the forceH5 query flag. shouldInterceptRequest tries OfflineManager's
 * router first. If the page matched a package, it falls back to an OkHttp stream, with an optional
 * webp CDN rewrite for images. The shared fields are volatile because WebView calls
 * shouldInterceptRequest off the UI thread while the page callbacks run on it.
 */
package com.cytavel.h5offline;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.bundlelibrary.phWeb.model.WebpConfigModel;
import com.cytavel.h5offline.core.OfflineManager;
import com.cytavel.h5offline.core.event.OfflineEventManager;
import com.cytavel.h5offline.core.vo.OfflinePkg;
import com.cytavel.h5offline.core.vo.RouterResponse;
import com.cytavel.h5offline.track.ScopedOfflineEventListener;
import com.cytavel.h5offline.utils.LazyInputStream;
import com.cytavel.h5offline.utils.OKHttpUrlStreamFactory;
import com.cytavel.h5offline.utils.Utils;
import com.cytavel.publicbundle.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 离线包请求负责拦截Request请求数据
 */
public class OfflineRequestInterceptor {

    private static final String ENCODING = "utf-8";
    private volatile OfflinePkg pkg;
    private volatile ScopedOfflineEventListener listener;

    private volatile boolean forceH5;
    /**
     * Both flags are read once at construction, so later changes in OfflineConfigCenter do not
     * affect an existing interceptor.
     */
    private final boolean webpEnabled = OfflineConfigCenter.INSTANCE.isWebpEnabled();
    private final boolean imageCdnEnabled = OfflineConfigCenter.INSTANCE.isImageCdnEnabled();
    private String pageUrl = "";
    private boolean cdnAllowed = false;
    private WebpConfigModel webpConfig = null;

    public OfflineRequestInterceptor(WebView webView,boolean cdnAllowed) {
        // Clears the event listener when the WebView leaves its window; nothing happens on attach.
        webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (listener != null){
                    listener = null;
                }
            }
        });

        this.cdnAllowed = cdnAllowed;
        // Parsed from JSON once; if parsing gives null, buildWebpUri2 never rewrites.
        webpConfig = loadWebpConfig();
        // Captures whatever URL the WebView holds now, which is null if nothing has loaded yet.
        pageUrl = webView.getUrl();
    }
    public OfflineRequestInterceptor(WebView webView) {
        this(webView,false);
    }

    public OfflinePkg getPkg() {
        return pkg;
    }

    public void onPageStart(WebView webView, String url) {
        Logger.debugWithTag("H5Offline","onPageStart url="+url);
        try {
            if (HBOffline.isInitialized()) {
                // Reset before matching so that a previous page's forceH5 does not carry over.
                forceH5 = false;
                pkg = OfflineManager.getInstance().getPkgMatcher().match(url);
                OfflineEventManager.getInstance().onPageStart(webView, url, pkg);

                // Any non-empty value counts, so forceH5=0 also forces H5. The local name shadows
                // the field, hence this.forceH5 below.
                String forceH5 = Uri.parse(url).getQueryParameter("forceH5");
                Logger.debugWithTag("H5Offline","onPageStart forceH5="+forceH5);
                if (!TextUtils.isEmpty(forceH5)) {
                    this.forceH5 = true;
                }
            }
        } catch (Throwable throwable) {
            Logger.warnWithThrowable("H5Offline","",throwable);
        }
    }

    public void onPageFinish2(WebView webView, String url) {
        Logger.debugWithTag("H5Offline","onPageFinish() url="+url);
        try {
            if (HBOffline.isInitialized()) {
                OfflineEventManager.getInstance().onPageFinish(webView, url, pkg);
            }
        } catch (Throwable throwable) {
            Logger.warnWithThrowable("H5Offline","",throwable);
        }
    }

    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        Logger.errorWithTag("H5Offline","interceptRequest.start");
        // Returning null lets the WebView load the request itself. This happens before init, under
        // forceH5, and when neither path below produces a response.
        if (!HBOffline.isInitialized()) {
            Logger.errorWithTag("H5Offline","interceptRequest() !HBOffline.isInit()");
            return null;
        }

        if (forceH5) {
            Logger.errorWithTag("H5Offline","interceptRequest() forceH5 return");
            return null;
        }

        try {
            final Uri uri = Uri.parse(url);
            final String mimeType = Utils.getMimeType(uri);
            // Every request that gets here is reported as a React cache miss before routing.
            OfflineEventManager.getInstance().onNotHitReactCache(uri);

            // The router is tried first for every request, whether or not the page matched a
            // package.
            RouterResponse response = OfflineManager.getInstance().route(uri);
            if (response != null) {
                try {
                    InputStream inputStream = response.getInputStream();
                    OfflineEventManager.getInstance().onOfflineResponse(uri, response);
                    Logger.errorWithTag("H5Offline","interceptRequest.Match url="+url );
                    return new WebResourceResponse(mimeType, ENCODING, new LazyInputStream(inputStream));
                } catch (IOException e) {
                    Logger.errorWithTag("H5Offline",e.getMessage());
                }
            }

            // The OkHttp fallback applies only to pages that matched a package, and it may still
            // return null.
            if (pkg != null) {
                OfflineEventManager.getInstance().onInterceptUri(uri);

                WebResourceResponse webResourceResponse = buildOkHttpResponse(uri, mimeType);

                Logger.errorWithTag("H5Offline","interceptRequest.OKHttp response="+ (webResourceResponse == null) + " uri="+uri.toString());
                return webResourceResponse;
            }
        } catch (Throwable throwable) {
            Logger.errorWithTag("H5Offline",throwable.getMessage());
            OfflineEventManager.getInstance().onInterceptRequestFailed(url, throwable);
        }
        Logger.errorWithTag("H5Offline","interceptRequest.null. url="+url+" pkg="+ (pkg==null));
        return null;
    }

    private WebResourceResponse buildOkHttpResponse(Uri uri, String mimeType) {
        // All three conditions must hold; otherwise null hands the request back to the WebView.
        if (Utils.isSupportedMimeType(mimeType)
                && Utils.isSupportedUri(uri)
                && imageCdnEnabled) {
            Uri validUri = buildWebpUri2(uri);
            return new WebResourceResponse(mimeType, ENCODING,
                    new LazyInputStream(new OKHttpUrlStreamFactory(validUri)));
        }

        return null;
    }

    private WebpConfigModel loadWebpConfig() {
        return GsonUtils.fromJson(OfflineConfigCenter.INSTANCE.getWebpConfig(), WebpConfigModel.class);
    }


    private Uri buildWebpUri2(Uri uri) {
        // Rewriting needs a loaded config, webp enabled in the config center, and cdnAllowed from
        // the constructor. If any is missing, the URI comes back unchanged.
        if (webpConfig == null || !webpEnabled || !cdnAllowed) {
            return uri;
        }
        if (uri == null || webpConfig.getImageType().isEmpty() || webpConfig.getImageDomain().isEmpty() || webpConfig.getCdnParam().isEmpty()) {
            return uri;
        }

        String[] imgStr = uri.toString().split("\\.");
        // The text after the last dot is taken as the extension. A path ending b.png gives png,
        // but b.png?v=2 gives png?v=2, which fails the type check and is left as is.
        if (!webpConfig.getImageType().contains(imgStr[imgStr.length - 1])) {
            return uri;
        }

        // 拼接请求信息
        if (!webpConfig.getImageDomain().contains(uri.getHost())) {
            return uri;
        }
        // Appends the CDN parameter to the full URL text. For example, a parameter ?fmt=webp turns
        // a URL ending b.png into one ending b.png?fmt=webp.
        Uri validUri = Uri.parse(uri.toString() + webpConfig.getCdnParam());

        Logger.debugWithTag("H5Offline",
                "buildWebpUri() Before=" + uri.toString()
                        + " After=" + validUri.toString()
        );
        return validUri;
    }

}
