/*
 * Serves web pages with an offline-capable WebView client, built through provideWebViewClient and
 * cached in myWebViewClient. createWebViewClient reads the "mode" argument: with mode 0, page
 * start, page finish and resource requests are routed through an OfflineRequestInterceptor, whose
 * responses get CORS headers; any other mode defers to the base client. initWebSetting installs
 * the cached client on the WebView, first copying the page listener that BaseWebFragment keeps in
 * a private field, found by reflection.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.web.BaseWebFragment;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.bundlelibrary.web.client.MyWebViewClient;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class OfflineWebFragment extends WebFragment {
    private static final String TAG = "OfflineWebFragment";
    /**
     * Cached client; once set, provideWebViewClient returns it and initWebSetting skips its setup
     * block.
     */
    MyWebViewClient myWebViewClient;

    /**
     * Builds the offline client at most once, with no config switch checked, so whenever arguments
     * exist KEY_OFFLINE_STATUS is set to 1.
     */
    @Override
    protected MyWebViewClient provideWebViewClient() {
        if (myWebViewClient != null) {
            return myWebViewClient;
        }

        myWebViewClient = createWebViewClient();

        if (getArguments() != null) {
            getArguments().putInt(KEY_OFFLINE_STATUS, 1);
        }

        return myWebViewClient;
    }

    private MyWebViewClient createWebViewClient() {
        // Missing arguments and a missing "mode" key both give 0, the only value that turns on
        // offline interception.
        int mode = getArguments() != null ? getArguments().getInt("mode", 0) : 0;

        WebView webView = getWebView();
        // The interceptor is bound to whatever getWebView() returns at this moment.
        OfflineRequestInterceptor offlineRequestInterceptor = new OfflineRequestInterceptor(webView);

        return new OfflineWebViewClient(offlineRequestInterceptor, mode);
    }

    @Override
    protected void initWebSetting() {
        super.initWebSetting();

        // Runs only when no client is cached yet; if provideWebViewClient was called earlier, the
        // listener copy and setWebViewClient below do not happen here.
        if (myWebViewClient == null) {
            myWebViewClient = provideWebViewClient();
            try {
                // Reuse the listener kept in a private field of BaseWebFragment
                Field[] Fields = BaseWebFragment.class.getDeclaredFields();
                // Only fields declared directly on BaseWebFragment are scanned. The first field
                // whose declared type is exactly WebClientListener is used, and the loop stops
                // there even when its value is null.
                for (Field fields : Fields) {
                    if (fields.getType() == MyWebViewClient.WebClientListener.class) {
                        fields.setAccessible(true);
                        MyWebViewClient.WebClientListener webClientListener = (MyWebViewClient.WebClientListener) fields.get(this);
                        if (webClientListener != null) {
                            myWebViewClient.setWebClientListener(webClientListener);
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
                Log.w(TAG, "获取clientListener失败");
            }
            getWebView().setWebViewClient(myWebViewClient);
        }
    }


    /**
     * Mode is fixed at construction: 0 sends page events and requests to the interceptor, and any
     * other value behaves like the plain MyWebViewClient.
     */
    static class OfflineWebViewClient extends MyWebViewClient {
        private final int mode;
        private final OfflineRequestInterceptor interceptor;

        public OfflineWebViewClient(OfflineRequestInterceptor interceptor, int mode) {
            this.mode = mode;
            this.interceptor = interceptor;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mode == 0) {
                interceptor.onPageStart(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Errors from the base handler or the interceptor are printed and swallowed, so a
            // failing finish hook does not escape the WebView callback.
            try {
                super.onPageFinished(view, url);
                if (mode == 0) {
                    interceptor.onPageFinish2(view, url);
                }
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
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // For the legacy string overload, the interceptor's response gets the CORS map as its
            // whole header set, replacing any headers it carried. Below API 21 the headers are
            // left as they are, because setResponseHeaders only exists from that level. A null
            // result or a thrown error falls through to default loading.
            if (mode == 0) {
                try {
                    WebResourceResponse response = interceptor.shouldInterceptRequest(view, url);
                    if (response != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            response.setResponseHeaders(buildCorsHeaders());
                        }

                        return response;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return super.shouldInterceptRequest(view, url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (mode == 0) {
                try {
                    // Only the URL string reaches the interceptor; the request method and headers
                    // are not passed on. No version check is needed, since this overload takes a
                    // WebResourceRequest, which only exists from API 21.
                    String targetIp = request.getUrl().toString();
                    WebResourceResponse response = interceptor.shouldInterceptRequest(view, targetIp);
                    if (response != null) {
                        response.setResponseHeaders(buildCorsHeaders());

                        return response;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        /**
         * A new map on each call, so responses never share one header instance.
         */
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
     * Bundle key under which the chosen client type is recorded; this class only ever writes 1.
     */
    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS";

}
