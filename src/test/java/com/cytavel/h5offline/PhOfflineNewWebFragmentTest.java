/*
 * Tests the web fragment's request path and its ajax bridge. The first test drives
 * MyWebViewClientWrapper and MyWebChromeClientWrapper directly with two Prefix interceptors. It
 * checks that page hooks reach every interceptor in list order, and that a request is offered to
 * the interceptors until one answers, then to OfflineRequestInterceptor, and otherwise goes to the
 * network. The other two host PhOfflineNewWebFragment in an activity and call the page's
 * AppFunctions interface with a handleJsCall message, as the page would. They then read, through
 * ajaxAnswer, the hb_hitch_ajax_callback script the fragment loads into the WebView.
 */
package com.cytavel.h5offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.h5offline.interceptor.PhInterceptor;
import com.cytavel.h5offline.prerequest.PreRequestManager;
import com.dalbelio.hybrid.control.HybridControl;
import com.hello.pet.gatewaystub.GatewayStub;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhOfflineNewWebFragmentTest {

    /** Answers requests under its prefix and records the page hooks it is given. */
    private static final class Prefix implements PhInterceptor {
        final String prefix;
        /**
         * Shared by both interceptors in a test, so its order shows the order in which the
         * wrappers call them.
         */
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
            // "asked" is recorded even when the interceptor declines, so seen shows every
            // interceptor that was tried.
            seen.add(prefix + " asked");
            if (!request.getUrl().toString().startsWith(prefix)) return null;
            // Every answer is the same "{}" typed application/json; only the match decides whether
            // one is given.
            return new WebResourceResponse("application/json", "utf-8", new ByteArrayInputStream("{}".getBytes()));
        }
    }

    /**
     * A bare GET with no headers, not for the main frame, enough for shouldInterceptRequest.
     */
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

        // onPageStarted reaches both interceptors, in list order, before any request is made.
        client.onPageStarted(webView, "https://m.app.example/pet/index.html", null);
        WebResourceResponse ajax = client.shouldInterceptRequest(webView, get("https://api.example/ajax/list"));
        assertEquals("application/json", ajax.getMimeType());
        // Only one "asked" appears, so the second interceptor is not consulted once the first has
        // answered.
        assertEquals("[https://api.example/ajax started, https://api.example/ started, https://api.example/ajax asked]",
                seen.toString());

        seen.clear();
        WebResourceResponse second = client.shouldInterceptRequest(webView, get("https://api.example/other"));
        assertEquals("application/json", second.getMimeType());
        // /other misses the first prefix and matches the second, giving two "asked" entries.
        assertEquals(2, seen.size());

        // nothing answers and no offline package holds the page: it goes to the network
        assertNull(client.shouldInterceptRequest(webView, get("https://m.app.example/pet/index.html")));

        seen.clear();
        // With null and 0 for the other arguments, the chrome wrapper still forwards progress to
        // each interceptor in order.
        new PhOfflineNewWebFragment.MyWebChromeClientWrapper(null, 0, interceptors).onProgressChanged(webView, 60);
        assertEquals("[https://api.example/ajax 60, https://api.example/ 60]", seen.toString());
    }

    @Test
    public void pageAjaxIsHookedAndAnsweredThroughTheAjaxService() throws Exception {
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        // Both config-center switches are written before the fragment is created.
        ConfigCenterManager.getInstance().updateModule("hitch", 1, null, new JSONObject().put("enable_pre_request", true));
        ConfigCenterManager.getInstance().updateModule("tweak", 1, null,
                new JSONObject().put("hitch_enable_pre_request_test", true));
        HLEnvironmentManagerModule.initDatabase(RuntimeEnvironment.getApplication());
        // The stub's URL serves both as the pre-request target and as the ajax call's URL.
        String api = GatewayStub.start();
        String body = "{\"action\":\"platform.lego.pageModules\",\"pageKey\":\"PETHOME\"}";
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1:8080/pet/list.html");
        // A JSON array with one POST request; JSONObject.quote embeds the body as a string value.
        args.putString(PreRequestManager.KEY_PRE_REQUEST_CONFIG,
                "[{\"url\":\"" + api + "\",\"method\":\"POST\",\"body\":" + JSONObject.quote(body) + "}]");
        PhOfflineNewWebFragment page = new PhOfflineNewWebFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getWebView returns its view on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        WebView webView = page.getWebView();

        // the hook goes into the loading page, then the page's request comes to the app
        shadowOf(webView).getWebViewClient().onPageStarted(webView, args.getString("url"), null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        // Idling runs the work posted by the page hooks; after that, a script naming
        // 'handleJsCall' must have been evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("'handleJsCall'"));
        HybridControl appFunctions = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        // cache_key comes from PreRequestManager.cacheKey over the same method, URL and body as
        // the configured pre-request. xhrId "7" ties the answer to this call.
        JSONObject model = new JSONObject().put("cache_key", PreRequestManager.cacheKey("POST", api, body))
                .put("xhrId", "7").put("url", api).put("method", "POST").put("body", body).put("headers", "{}");
        // The message goes through callNative as a JSON string, the same path the page's script
        // would use.
        appFunctions.callNative(new JSONObject().put("method", "handleJsCall").put("model", model).toString());

        JSONObject answer = ajaxAnswer(webView);
        assertEquals("7", answer.getString("xhrId"));
        // statusCode is a string, and responseText holds the stub's JSON, whose code is 0.
        assertEquals("200", answer.getString("statusCode"));
        assertEquals(0, new JSONObject(answer.getString("responseText")).getInt("code"));
    }

    @Test
    public void pageAjaxThatCannotConnectHearsItsOwnError() throws Exception {
        String closed;
        // Binding port 0 takes a free port, and closing the socket at the end of the try leaves
        // that port with nothing expected to listen on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/api";
        }
        PhOfflineNewWebFragment page = new PhOfflineNewWebFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        WebView webView = page.getWebView();
        HybridControl appFunctions = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        // This test configures no pre-request, so the cache key is just a hand-built string.
        JSONObject model = new JSONObject().put("cache_key", "POST " + closed + " {}")
                .put("xhrId", "8").put("url", closed).put("method", "POST").put("body", "{}").put("headers", "{}");
        appFunctions.callNative(new JSONObject().put("method", "handleJsCall").put("model", model).toString());

        JSONObject answer = ajaxAnswer(webView);
        // Only the id is checked: even a call that cannot connect gets a callback carrying its own
        // xhrId.
        assertEquals("8", answer.optString("xhrId"));
    }

    /** The answer the app gives the page's hooked ajax call, once it has loaded it into the page. */
    private static JSONObject ajaxAnswer(WebView webView) throws Exception {
        String prefix = "javascript: window.hb_hitch_ajax_callback(";
        // Polls up to 500 rounds of 10 ms, idling the main looper each time. String.valueOf turns
        // a missing URL into "null", so the check does not throw before anything has loaded.
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(prefix); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String script = shadowOf(webView).getLastLoadedUrl();
        // The script is the failure message, so a timeout shows what was loaded last instead.
        assertTrue(script, script.startsWith(prefix));
        // The argument between the prefix and the last ')' is URL-encoded JSON. For example,
        // "%7B%22xhrId%22%3A%227%22%7D" decodes to {"xhrId":"7"}.
        return new JSONObject(URLDecoder.decode(script.substring(prefix.length(), script.lastIndexOf(')')), "UTF-8"));
    }
}
