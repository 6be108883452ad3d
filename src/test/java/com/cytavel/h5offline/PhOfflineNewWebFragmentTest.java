package com.cytavel.h5offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.h5offline.interceptor.PhInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhOfflineNewWebFragmentTest {

    /** Answers requests under its prefix and records the page hooks it is given. */
    private static final class Prefix implements PhInterceptor {
        final String prefix;
        final List<String> seen;

        Prefix(String prefix, List<String> seen) {
            this.prefix = prefix;
            this.seen = seen;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon, WebViewClient client) {
            seen.add(prefix + " started");
        }

        @Override
        public void onPageFinished(WebView view, String url, WebViewClient client) {
            seen.add(prefix + " finished");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            seen.add(prefix + " " + newProgress);
        }

        @Override
        public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
            seen.add(prefix + " asked");
            if (!request.getUrl().toString().startsWith(prefix)) return null;
            return new WebResourceResponse("application/json", "utf-8", new ByteArrayInputStream("{}".getBytes()));
        }
    }

    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void pageInterceptorsAnswerFirstInOrderThenTheOfflinePackage() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        List<PhInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new Prefix("https://api.example/ajax", seen));
        interceptors.add(new Prefix("https://api.example/", seen));
        PhOfflineNewWebFragment.MyWebViewClientWrapper client = new PhOfflineNewWebFragment.MyWebViewClientWrapper(
                new OfflineRequestInterceptor(webView), interceptors);

        client.onPageStarted(webView, "https://m.app.example/pet/index.html", null);
        WebResourceResponse ajax = client.shouldInterceptRequest(webView, get("https://api.example/ajax/list"));
        assertEquals("application/json", ajax.getMimeType());
        assertEquals("[https://api.example/ajax started, https://api.example/ started, https://api.example/ajax asked]",
                seen.toString());

        seen.clear();
        WebResourceResponse second = client.shouldInterceptRequest(webView, get("https://api.example/other"));
        assertEquals("application/json", second.getMimeType());
        assertEquals(2, seen.size());

        // nothing answers and no offline package holds the page: it goes to the network
        assertNull(client.shouldInterceptRequest(webView, get("https://m.app.example/pet/index.html")));

        seen.clear();
        new PhOfflineNewWebFragment.MyWebChromeClientWrapper(null, 0, interceptors).onProgressChanged(webView, 60);
        assertEquals("[https://api.example/ajax 60, https://api.example/ 60]", seen.toString());
    }
}
