/*
 * Hosts pages in a WebView whose client, chosen once in initWebViewClient, is either the plain
 * client or MyWebViewClientWrapper, depending on the new-offline switch. The wrapper and
 * MyWebChromeClientWrapper share one synchronized list of PhInterceptors with the fragment. Page
 * start, finish, progress and resource requests are fanned out to that list before the
 * OfflineRequestInterceptor is consulted. When config and an A/B experiment both allow it,
 * onCreate starts pre-requests and adds a PhAjaxInterceptor; handleJsCall then answers the page's
 * ajax through PhAjaxService. onDestroyView empties the list, so later callbacks reach no
 * interceptors.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.bundlelibrary.phWeb.MyWebViewClient;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.web.client.MyWebClient;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.h5offline.interceptor.PhInterceptor;
import com.cytavel.h5offline.prerequest.PhAjaxInterceptor;
import com.cytavel.h5offline.prerequest.PhAjaxService;
import com.cytavel.h5offline.prerequest.PreRequestManager;
import com.cytavel.h5offline.track.TrackUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hiubt.utils.DeviceInfoUtil;
import com.cytavel.publicbundle.logger.Logger;
import com.dalbelio.hybrid.IWebView;
import com.dalbelio.hybrid.JsCallProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhOfflineNewWebFragment extends PhWebFragment {
    private static final String TAG = "OfflineWebFragment";
    /**
     * Cached client; initWebViewClient returns it on every later call.
     */
    MyWebViewClient myWebViewClient;
    /**
     * Same list instance is handed to both client wrappers, so add, remove and clear here change
     * what they dispatch to.
     */
    public final List<PhInterceptor> phInterceptorList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Read only in onCreate, so setEnableJsInject must be called before the fragment is created to
     * have any effect.
     */
    private boolean enableJsInject = true;
    private static final String KEY_MODULE_CODE = "hitch";
    private static final String KEY_ENABLE_PRE_REQUEST_TEST = KEY_MODULE_CODE + "_enable_pre_request_test";
    private static final String KEY_ENABLE_PRE_REQUEST = "enable_pre_request";
    private final PhAjaxService phAjaxService = new PhAjaxService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debugWithTag("H5Offline_P", "PhOfflineNewWebFragment.onCreate()");
        // Pre-request needs both config flags and JS injection; the PhAjaxInterceptor added here
        // sits ahead of interceptors added later, so it is asked first for each request.
        if (getEnablePreRequest() && enableJsInject) {
            Logger.debugWithTag(TAG, "enablePreRequest");
            PreRequestManager.startPreRequest(getArguments(), getContext());
            phInterceptorList.add(new PhAjaxInterceptor(this.getContext()));
            commitUsePreRequest();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TrackUtils.trackPageCreated(getCurrentUrl());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the shared list stops both wrappers from calling interceptors after the view is
        // gone.
        phInterceptorList.clear();
    }

    @Override
    public MyWebClient initWebChromeClient(View wrapperView) {
        Logger.errorWithTag("H5Offline", "==========");
        // The activity's status bar height is passed as the chrome client's second constructor
        // argument.
        return new MyWebChromeClientWrapper(wrapperView, DeviceInfoUtil.getStatusBarHeight(getActivity()), phInterceptorList);
    }

    @Override
    public MyWebViewClient initWebViewClient() {
        if (myWebViewClient != null) {
            return myWebViewClient;
        }

        // When the new offline switch is off, the plain client is used and status 0 is recorded;
        // otherwise the wrapper is built and status 1 is recorded. Nothing is written when the
        // fragment has no arguments.
        if (!OfflineConfigCenter.INSTANCE.isNewOfflineEnabled()) {
            myWebViewClient = new MyWebViewClient();
            if (getArguments() != null) {
                getArguments().putInt(KEY_OFFLINE_STATUS, 0);
            }
        } else {
            myWebViewClient = createWebViewClient();
            if (getArguments() != null) {
                getArguments().putInt(KEY_OFFLINE_STATUS, 1);
            }
        }

        return myWebViewClient;
    }

    private MyWebViewClient createWebViewClient() {
        WebView webView = getWebView();
        // The interceptor is tied to the current WebView and to the resource-optimize flag as read
        // at this moment.
        OfflineRequestInterceptor offlineRequestInterceptor = new OfflineRequestInterceptor(webView, isResourceOptimizeOpen());

        return new MyWebViewClientWrapper(offlineRequestInterceptor, phInterceptorList);
    }

    /**
     * The page's hooked ajax (hook_ajax_offline.js, injected by PhAjaxInterceptor) sends each
     * request here through AppFunctions; PhAjaxService answers it into the page.
     */
    public void handleJsCall(JsCallProto jsCallProto) {
        // The WebView is read once, so the adapter below keeps using that instance for this call.
        final WebView webView = getWebView();
        phAjaxService.handleJsCall(jsCallProto, new IWebView() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public String getUrl() {
                return webView.getUrl();
            }
        });
    }

    public void addPhInterceptor(PhInterceptor phInterceptor) {
        phInterceptorList.add(phInterceptor);
    }

    public void removePhInterceptor(PhInterceptor phInterceptor) {
        phInterceptorList.remove(phInterceptor);
    }

    /**
     * Each callback goes first to the base client, then to every PhInterceptor, then to the
     * offline interceptor.
     */
    public static class MyWebViewClientWrapper extends MyWebViewClient {
        private final OfflineRequestInterceptor offlineInterceptor;
        private final List<PhInterceptor> phInterceptors;

        public MyWebViewClientWrapper(OfflineRequestInterceptor interceptor, List<PhInterceptor> phInterceptors) {
            this.offlineInterceptor = interceptor;
            this.phInterceptors = phInterceptors;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.errorWithTag("H5Offline", "PhOfflineNewWeb MyWebViewClientWrapper onPageStarted");
            super.onPageStarted(view, url, favicon);
            // Iterates the live shared list, so every interceptor present at this moment gets
            // onPageStarted before the offline interceptor.
            for (PhInterceptor Interceptor : phInterceptors) {
                Interceptor.onPageStarted(view, url, favicon, this);
            }

            offlineInterceptor.onPageStart(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.errorWithTag("H5Offline", "PhOfflineNewWeb MyWebViewClientWrapper onPageFinished");
            // A failure in any step, including an interceptor, is printed and swallowed, and the
            // remaining steps, such as finish tracking, are skipped.
            try {
                super.onPageFinished(view, url);
                for (PhInterceptor phInterceptor : phInterceptors) {
                    phInterceptor.onPageFinished(view, url, this);
                }
                offlineInterceptor.onPageFinish2(view, url);
                TrackUtils.trackPageFinished(url);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Logger.errorWithTag("H5Offline", "PhOfflineNewWeb shouldInterceptRequest==2");
            // Iterating a snapshot lets interceptors be added or removed while a request is
            // handled. The first non-null response wins and is returned unchanged, without the
            // CORS headers the offline path adds.
            for (PhInterceptor phInterceptor : new ArrayList<>(phInterceptors)) {
                WebResourceResponse result = phInterceptor.interceptRequest(view, request);
                if (result != null) {
                    return result;
                }
            }
            try {
                String targetIp = request.getUrl().toString();
                WebResourceResponse response = offlineInterceptor.shouldInterceptRequest(view, targetIp);
                if (response != null) {
                    // CORS entries are put in first, and the offline response's own headers are
                    // merged over them: if it carries Content-Type and its own
                    // Access-Control-Allow-Origin, the result has five entries and keeps the
                    // response's origin value instead of "*".
                    Map<String, String> headers = buildCorsHeaders();
                    Map<String, String> responseHeaders = response.getResponseHeaders();
                    if (responseHeaders != null) {
                        headers.putAll(responseHeaders);
                    }
                    Logger.errorWithTag("H5Offline", "Headers: " + GsonUtils.toJson(headers));
                    response.setResponseHeaders(headers);
                    try {
                        // Only offline hits whose path ends in ".html" are tracked. A null path
                        // throws inside this try, which only skips tracking; the response is still
                        // returned.
                        if (Uri.parse(targetIp).getPath().endsWith(".html")) {
                            TrackUtils.trackOfflineHtmlHit(targetIp);
                        }
                    } catch (Exception e) {

                    }
                    return response;
                }
            } catch (Throwable e) {
                // On any failure the message is logged and the request goes to the default
                // handler.
                Logger.errorWithTag("H5Offline", e.getMessage());
            }
            return super.shouldInterceptRequest(view, request);
        }


        private Map<String, String> buildCorsHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Headers", "X-Requested-With");
            headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
            headers.put("Access-Control-Allow-Credentials", "true");

            return headers;
        }
    }

    /**
     * Forwards page progress to each shared interceptor after the base client has handled it.
     */
    public static class MyWebChromeClientWrapper extends MyWebClient {
        private final List<PhInterceptor> phInterceptors;

        public MyWebChromeClientWrapper(View wrapperView, int state, List<PhInterceptor> phInterceptors) {
            super(wrapperView, state);
            this.phInterceptors = phInterceptors;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            for (PhInterceptor Interceptor : phInterceptors) {
                Interceptor.onProgressChanged(view, newProgress);
            }
        }
    }

    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS";

    /**
     * Both the module flag and the experiment default to false, so missing config leaves
     * pre-request off.
     */
    private boolean getEnablePreRequest() {
        boolean enable = ConfigCenterManager.getInstance().getModuleConfig(KEY_MODULE_CODE)
                .getBoolean(KEY_ENABLE_PRE_REQUEST, false);
        boolean testEnable = ConfigCenterManager.getInstance().getAbTestConfig().getExperiment(KEY_ENABLE_PRE_REQUEST_TEST, false).getValue();

        return enable && testEnable;
    }


    private void commitUsePreRequest() {
        // Records one "hitch_webview_use_pre_request" event, with enable_pre_request set to
        // "true", for each fragment created with pre-request on.
        BasePointUbtEvent event = new BasePointUbtEvent(KEY_MODULE_CODE + "_webview_use_pre_request", KEY_MODULE_CODE);
        event.addProperty(KEY_ENABLE_PRE_REQUEST, "true");
        HiUBT.getInstance().track(event);
    }

    /**
     * 是否注入预请求的JS
     */
    public void setEnableJsInject(boolean enableJsInject) {
        this.enableJsInject = enableJsInject;
    }


}
