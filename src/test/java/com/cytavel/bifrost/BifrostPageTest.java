/*
 * Checks that a bifrost link is recognised by the BiFrost service, which also starts
 * BrifrostBrowser, and that the browser loads the mini app's page from bundled assets with its
 * title bar hidden for hiddenNavBar=1. The test then reaches both script bridges on the WebView,
 * AppFunctions and BifrostBridge, and checks that each answers a call to an unknown service with a
 * failure through its own callback route: a loaded javascript: URL for the first, an evaluated
 * script for the second.
 */
package com.cytavel.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bifrost.webview.BrifrostBrowser;
import com.dalbelio.hybrid.control.HybridControl;
import com.hello.pet.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BifrostPageTest {

    @Test
    public void miniAppLinkOpensThePageWithTheAppBridges() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A path other than bifrost is refused; the matching link below is accepted and, as part
        // of the check, starts the browser, read next from the host's started activities.
        assertFalse(BiFrostServiceManager.getBiFrostService().isBifrostUrl(host, "cynorex://cytavel.com/pet/homepage"));
        String link = "cynorex://cytavel.com/bifrost?name=AppPetWXSS&appId=2021&page=pages/feedback/index&hiddenNavBar=1";
        assertTrue(BiFrostServiceManager.getBiFrostService().isBifrostUrl(host, link));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BrifrostBrowser.class.getName(), intent.getComponent().getClassName());

        BrifrostBrowser browser = Robolectric.buildActivity(BrifrostBrowser.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(R.id.webviewContainer)).getChildAt(0);
        // The asset address is built from name and page: bifrost/AppPetWXSS/ followed by
        // pages/feedback/index.
        assertEquals("file:///android_asset/bifrost/AppPetWXSS/pages/feedback/index", shadowOf(webView).getLastLoadedUrl());
        assertEquals(android.view.View.GONE, browser.findViewById(R.id.bifrost_webview_title).getVisibility());

        // The page plugin put the app's hybrid bridge on the page.
        HybridControl appFunctions = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        // The answer is loaded as javascript:cb(...) with the JSON result, cb being the
        // callbackName; the unknown service nope gives code -3, parsed from between the
        // parentheses.
        appFunctions.callNative("{\"service\":\"nope\",\"method\":\"x\",\"callbackId\":\"4\",\"callbackName\":\"cb\"}");
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:cb("));
        assertEquals(-3, new JSONObject(answer.substring("javascript:cb(".length(), answer.length() - 1)).getInt("code"));

        // A Bifrost plugin call by an unknown name is answered with a failure.
        Object bridge = shadowOf(webView).getJavascriptInterface("BifrostBridge");
        // The bridge is typed only as Object here, so call(name, args, callbackId) is looked up by
        // reflection; its answer is posted to the main looper, hence the idle before reading the
        // evaluated script.
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "nope", "{}", "9");
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.bifrostCallback && window.bifrostCallback(\"9\",{\"success\":false"));
    }
}
