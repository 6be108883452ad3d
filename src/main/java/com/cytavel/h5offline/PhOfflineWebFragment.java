/*
 * Hosts web pages in a WebView whose client is chosen once, by OfflineConfigCenter's offline
 * switch, and cached in myWebViewClient. With the switch off the plain MyWebViewClient is used;
 * with it on, PhOfflineWebViewClient is used, and for mode 0 it routes page events and resource
 * requests through an OfflineRequestInterceptor, adding CORS headers to the responses it serves.
 * Either way the choice is written into the fragment's arguments. initWebSetting installs the
 * client after copying the page listener that BaseWebFragment holds in a private field, found by
 * reflection.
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

public class PhOfflineWebFragment extends WebFragment {
    private static final String TAG = "OfflineWebFragment";
    /**
     * Cached client; once set, provideWebViewClient returns it and initWebSetting skips its setup
     * block.
     */
    MyWebViewClient myWebViewClient;

    @Override
    protected MyWebViewClient provideWebViewClient() {
        if (myWebViewClient != null) {
            return myWebViewClient;
        }

        // The switch is read only the first time; status 0 means the plain client, and 1 means the
        // offline client. Nothing is written when the fragment has no arguments.
        if (!OfflineConfigCenter.INSTANCE.isOfflineEnabled()) {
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
        // Missing arguments or a missing "mode" key give 0, the only value that enables
        // interception.
        int mode = getArguments() != null ? getArguments().getInt("mode", 0) : 0;

        WebView webView = getWebView();
        OfflineRequestInterceptor offlineRequestInterceptor = new OfflineRequestInterceptor(webView);

        return new PhOfflineWebViewClient(offlineRequestInterceptor, mode);
    }

    @Override
    protected void initWebSetting() {
        super.initWebSetting();

        // Runs only while no client is cached; if provideWebViewClient already ran, the listener
        // copy and installation below are skipped.
        if (myWebViewClient == null) {
            myWebViewClient = provideWebViewClient();
            try {
                // Reuse the listener kept in a private field of BaseWebFragment
                Field[] Fields = BaseWebFragment.class.getDeclaredFields();
                // Only fields declared directly on BaseWebFragment are checked. The first field
                // whose declared type is exactly WebClientListener ends the search, even when it
                // holds null.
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


    static class PhOfflineWebViewClient extends MyWebViewClient {
        private final int mode;
        private final OfflineRequestInterceptor interceptor;

        public PhOfflineWebViewClient(OfflineRequestInterceptor interceptor, int mode) {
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
            // Errors from the base handler or the interceptor are printed and swallowed so they do
            // not escape the WebView callback.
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
            if (mode == 0) {
                try {
                    // The CORS map replaces the response's own headers, and only from API 21,
                    // where setResponseHeaders exists. A null response or an exception falls back
                    // to default loading.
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
                    // Only the URL string is passed to the interceptor; method and request headers
                    // are dropped.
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
         * Rebuilt on every call, giving each served response its own header map.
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

    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS";

}
