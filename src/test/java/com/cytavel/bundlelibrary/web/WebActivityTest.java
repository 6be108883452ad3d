/*
 * Robolectric tests for WebActivity, the web container. A page opened through WebStarter loads its
 * URL under the given title. The WebViewClient keeps http(s) links in the page and hands
 * custom-scheme and tel: links to other activities. Page calls sent as JSON through the
 * "AppFunctions" JavaScript interface change the top bar or start a share. The tests also check
 * that a link to an installed app starts it only once per page, that PetWebActivity uses the user
 * agent it is started with, and that a page's share button is gone once another page starts
 * loading.
 */
package com.cytavel.bundlelibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cheyaoshi.ckshare.ShareCore;
import com.cheyaoshi.ckshare.ShareInfo;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.dalbelio.hybrid.control.HybridControl;
import com.hello.pet.R;
import com.pet.business.hybrid.PetWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageLoadsAndItsAppAndPhoneLinksLeaveThePage() {
        String page = "http://127.0.0.1:8080/pet/help.html";
        Intent intent = WebStarter.with(RuntimeEnvironment.getApplication()).url(page).setTitle("Help").buildIntent();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // Robolectric's shadow WebView records the URL passed to loadUrl rather than fetching it,
        // so this checks what the activity asked to load.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        TopBar topBar = activity.findViewById(R.id.top_bar);
        assertEquals("Help", topBar.getTitle().toString());

        // The client is taken from the shadow so its routing can be called directly: false lets
        // the WebView load the URL itself, true means the activity handled it.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.app.example/pet/next.html"));
        // The custom-scheme link is handed out as ACTION_VIEW with the same URI, read back from
        // the activity's started-intent queue.
        assertTrue(client.shouldOverrideUrlLoading(webView, "cynorex://cytavel.com/pet/homepage?userId=7"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("cynorex://cytavel.com/pet/homepage?userId=7"), link.getData());
        // A tel: link becomes ACTION_DIAL with the number as its data, so the dialer opens without
        // placing a call.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // With no dialer on the device the page stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws on a start that no activity can resolve.
        // The client still returns true, so the start failure is handled inside it, and the
        // WebView is never asked to load the tel: URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));

        // The page's own calls reach the container through the AppFunctions bridge.
        HybridControl appFunctions = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        // A bridge message names a method and a model. setNavBarTitle with model.title replaces
        // the title set from the intent, so "Help" becomes "Cats".
        appFunctions.callNative("{\"method\":\"setNavBarTitle\",\"model\":{\"title\":\"Cats\"}}");
        assertEquals("Cats", topBar.getTitle().toString());
    }

    @Test
    public void linkToAListedAppOpensThatAppOncePerPage() {
        // An activity is registered with a VIEW/DEFAULT filter for the item link's scheme, so the
        // package manager can resolve that link to it.
        ComponentName shop = new ComponentName("com.taobao.taobao", "com.taobao.tao.LinkActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("taobao");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(shop);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(shop, filter);

        Intent intent = WebStarter.with(RuntimeEnvironment.getApplication()).url("http://127.0.0.1:8080/pet/shop.html").buildIntent();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String item = "taobao://item.taobao.com/item.htm?id=42";
        // The link resolves to the registered activity, so the client starts it and keeps the page
        // where it is.
        assertTrue(client.shouldOverrideUrlLoading(webView, item));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(item), link.getData());
        // Resolving the started intent lands on the registered activity, which shows the intent
        // reaches that app.
        assertEquals(shop.getClassName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The same app is not opened again from this page.
        assertTrue(client.shouldOverrideUrlLoading(webView, item));
        // getNextStartedActivity pops the queue, and the first start was already taken above. A
        // null here means the second click started nothing, even though the client still kept the
        // page from loading the link.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void petWebPageOpensWithItsOwnUserAgent() {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start builds the intent from the calling activity. The test takes that intent from the
        // caller's started queue and builds PetWebActivity with it.
        PetWebActivity.Companion.start(from, "http://127.0.0.1:8080/pet/intro.html", "PetApp/1");
        PetWebActivity activity = Robolectric.buildActivity(PetWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:8080/pet/intro.html", shadowOf(webView).getLastLoadedUrl());
        // An exact match shows that the given user agent replaces the WebView's whole string
        // rather than being appended to it.
        assertEquals("PetApp/1", webView.getSettings().getUserAgentString());
    }

    @Test
    public void aPageShareReachesTheShareSdkWithItsContent() {
        Intent intent = WebStarter.with(RuntimeEnvironment.getApplication()).url("http://127.0.0.1:8080/pet/event.html").buildIntent();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        HybridControl appFunctions = (HybridControl) shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("AppFunctions");
        // setNavBarRightShare stores title, content, url and imageUrl, and adds a share button
        // labelled with the bl_share string to the top bar.
        appFunctions.callNative("{\"method\":\"setNavBarRightShare\",\"model\":{\"title\":\"Cat day\",\"content\":\"Feed a cat\","
                + "\"url\":\"https://m.app.example/pet/event.html\",\"imageUrl\":\"https://m.app.example/cat.png\"}}");
        ArrayList<View> share = new ArrayList<>();
        // The share button is found by its visible label, so the test needs no id for it.
        activity.findViewById(R.id.top_bar).findViewsWithText(share, activity.getString(R.string.bl_share), View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();
        // Clicking the button hands the stored page content to the share SDK, and
        // ShareCore.lastShared reads that content back field by field.
        ShareInfo shared = ShareCore.lastShared();
        assertEquals("Cat day", shared.getTitle());
        assertEquals("Feed a cat", shared.getContent());
        assertEquals("https://m.app.example/pet/event.html", shared.getUrl());
        assertEquals("https://m.app.example/cat.png", shared.getImageUrl());

        // A share the page starts itself goes straight to its platform (3: QQ) with its own content.
        appFunctions.callNative("{\"method\":\"directShare\",\"model\":{\"title\":\"Kitten\",\"shareType\":3}}");
        // directShare needs no click: lastShared now carries the new title instead of "Cat day".
        assertEquals("Kitten", ShareCore.lastShared().getTitle());
    }

    @Test
    public void aPageShareIsNotCarriedOverToTheNextPage() {
        Intent intent = WebStarter.with(RuntimeEnvironment.getApplication()).url("http://127.0.0.1:8080/pet/event.html").buildIntent();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        HybridControl appFunctions = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        appFunctions.callNative("{\"method\":\"setNavBarRightShare\",\"model\":{\"title\":\"Cat day\"}}");
        // Calling onPageStarted directly for another URL stands in for navigation. The share set
        // by the previous page is cleared at that point, so no view with the bl_share label is
        // left.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:8080/pet/help.html", null);
        ArrayList<View> share = new ArrayList<>();
        activity.findViewById(R.id.top_bar).findViewsWithText(share, activity.getString(R.string.bl_share), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(share.isEmpty());
    }
}
