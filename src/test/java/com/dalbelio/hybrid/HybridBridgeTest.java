/*
 * EchoService is registered through HybridManager's static register before each manager is
 * initialised with an activity or null, a page object, a WebView and the interface name. A call
 * that names a service is routed to that service's annotated method. A call without a service goes
 * to the page object's method of the same name. Replies come back as a javascript: URL loaded into
 * the WebView, which answer parses. An unknown service still gets a reply with code -3 through the
 * default callback function.
 */
package com.dalbelio.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HybridBridgeTest {

    /**
     * Calls whose service string equals this name are routed to this class.
     */
    @HybridService(name = "test/echo")
    public static class EchoService extends BaseHybridService {
        @HybridMethod
        public void echo(JsCallProto proto) throws Exception {
            // The model arrives as a JSON string and is parsed here.
            JSONObject model = new JSONObject(proto.getModel());
            // callbackOk wraps the data together with code 0 and the callback id, as the first
            // test checks.
            getJsCallbackHandler().callbackOk(new JSONObject().put("said", model.getString("text")), proto.getCallbackId());
        }

        @HybridMethod
        public void open() {
            // With no activity behind the manager, this start is expected to carry
            // FLAG_ACTIVITY_NEW_TASK, as the second test checks.
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.app.example/pet/")), 1);
        }
    }

    /**
     * Receives calls that name no service. setNavBarTitle is matched by the method name alone.
     */
    public static class Page {
        String title;

        public void setNavBarTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Strips "javascript:" plus the function name and "(" from the front and the final ")" from
     * the end, leaving the JSON argument: javascript:window.cb({...}) yields {...}.
     */
    private static JSONObject answer(WebView webView, String function) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:" + function + "("));
        return new JSONObject(url.substring(("javascript:" + function + "(").length(), url.length() - 1));
    }

    @Test
    public void pageCallsReachServicesAndBehaviourByNameAndGetAnswers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        Page page = new Page();
        HybridManager manager = new HybridManager();
        HybridManager.register(EchoService.class);
        manager.init(activity, page, webView, "AppFunctions");

        manager.getControl().callNative("{\"service\":\"test/echo\",\"method\":\"echo\",\"model\":{\"text\":\"meow\"},"
                + "\"callbackId\":\"7\",\"callbackName\":\"window.cb\"}");
        JSONObject ok = answer(webView, "window.cb");
        assertEquals(0, ok.getInt("code"));
        assertEquals("7", ok.getString("callbackId"));
        assertEquals("meow", ok.getJSONObject("data").getString("said"));

        manager.getControl().callNative("{\"method\":\"setNavBarTitle\",\"model\":{\"title\":\"Cats\"}}");
        assertEquals("Cats", page.title);

        // No callbackName is given, so the error reply goes to JsCallbackHandler.DEFAULT_CALLBACK.
        manager.getControl().callNative("{\"service\":\"nope\",\"method\":\"x\",\"callbackId\":\"8\"}");
        JSONObject missing = answer(webView, JsCallbackHandler.DEFAULT_CALLBACK);
        assertEquals(-3, missing.getInt("code"));
        assertEquals("8", missing.getString("callbackId"));
    }

    @Test
    public void aServiceOfAPageWithNoActivityStartsItsScreenInANewTask() {
        HybridManager manager = new HybridManager();
        HybridManager.register(EchoService.class);
        // A null activity leaves only the WebView's application context to start screens from.
        manager.init(null, new Page(), new WebView(RuntimeEnvironment.getApplication()), "AppFunctions");
        manager.getControl().callNative("{\"service\":\"test/echo\",\"method\":\"open\"}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://m.app.example/pet/", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
