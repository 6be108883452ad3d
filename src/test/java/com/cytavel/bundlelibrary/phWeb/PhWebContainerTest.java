/*
 * Opens a page through PhWebStarter, which starts PhAgencyActivity; each test builds that activity
 * from the started intent and takes the WebView as the first child of phWebLayout. The tests drive
 * the page through the WebView's own hooks: the AppFunctions bridge sets the top bar title, the
 * WebViewClient's error and finish callbacks swap the error view and the page layout, a tel: link
 * is taken with no dialer installed, an EventBus debug event opens the debug settings screen, and
 * popping a fragment back stack leaves the page loaded in a WebView other than the one the pool
 * hands out next.
 */
package com.cytavel.bundlelibrary.phWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.phWeb.debug.DebugParams;
import com.cytavel.bundlelibrary.phWeb.debug.DebugTabActivity;
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool;
import com.cytavel.vehicle.ui.navi.HMUITopBar;
import com.dalbelio.hybrid.control.HybridControl;
import com.hello.pet.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhWebContainerTest {

    @Test
    public void hybridPageLoadsTakesItsTitleAndShowsTheErrorPageUntilALoadSucceeds() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:8080/pet/rules.html";
        PhWebStarter.create(host, url).start();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhAgencyActivity.class.getName(), intent.getComponent().getClassName());

        PhAgencyActivity activity = Robolectric.buildActivity(PhAgencyActivity.class, intent).setup().get();
        ViewGroup pageLayout = activity.findViewById(R.id.phWebLayout);
        WebView webView = (WebView) pageLayout.getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // A setNavBarTitle call carries the title in its model; the page shows it in webTopBar.
        HybridControl appFunctions = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        appFunctions.callNative("{\"method\":\"setNavBarTitle\",\"model\":{\"title\":\"Rules\"}}");
        HMUITopBar topBar = activity.findViewById(R.id.webTopBar);
        assertEquals("Rules", topBar.getTitleText().toString());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A host lookup error shows the error view, hides the page layout and clears the title.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webLoadError).getVisibility());
        assertEquals(View.GONE, pageLayout.getVisibility());
        assertEquals("", topBar.getTitleText().toString());

        // The refresh click is followed by onPageFinished for the same URL, which hides the error
        // view and shows the page layout again.
        activity.findViewById(R.id.tvRefresh).performClick();
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, activity.findViewById(R.id.webLoadError).getVisibility());
        assertEquals(View.VISIBLE, pageLayout.getVisibility());
    }

    @Test
    public void aPhoneLinkOnADeviceWithNoDialerIsTakenWithoutACrash() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhWebStarter.create(host, "http://127.0.0.1:8080/pet/rules.html").start();
        PhAgencyActivity activity = Robolectric.buildActivity(PhAgencyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.phWebLayout)).getChildAt(0);
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so this checks the client copes with no dialer and still returns true, taking the tel:
        // link away from the WebView.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
    }

    @Test
    public void debugToolEventOpensTheContainerSettingsOfTheOpenPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:8080/pet/rules.html";
        PhWebStarter.create(host, url).start();
        PhAgencyActivity activity = Robolectric.buildActivity(PhAgencyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The debug event is a plain Intent posted on the default EventBus; the open page answers
        // by starting DebugTabActivity with its URL in debugParams.
        EventBus.getDefault().post(new Intent(PhWebFragment.KEY_DEBUG_TOOL));
        Intent debug = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugTabActivity.class.getName(), debug.getComponent().getClassName());
        DebugParams params = debug.getParcelableExtra("debugParams");
        assertEquals(url, params.getUrl());
        DebugTabActivity screen = Robolectric.buildActivity(DebugTabActivity.class, debug).setup().get();
        com.google.android.material.tabs.TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // The debug screen has four tabs, and its tvConfig text includes the page's URL.
        assertEquals(4, tabs.getTabCount());
        assertEquals("交互体验", String.valueOf(tabs.getTabAt(0).getText()));
        android.widget.TextView settings = screen.findViewById(R.id.tvConfig);
        assertTrue(settings.getText().toString(), settings.getText().toString().contains(url));
    }

    @Test
    public void pageBackFromTheBackStackLoadsInAWebViewOfItsOwn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:8080/pet/rules.html";
        PhWebStarter.create(host, url).start();
        PhAgencyActivity activity = Robolectric.buildActivity(PhAgencyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // An empty fragment replaces the content on the back stack and is popped back at once, so
        // the page's view is brought back.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();

        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.phWebLayout)).getChildAt(0);
        // After the pop the WebView still holds the URL and was not destroyed, and the pool's next
        // WebView is a different one.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertFalse(shadowOf(webView).wasDestroyCalled());
        assertNotSame(webView, WebViewPool.getInstance().obtain(activity));
    }
}
