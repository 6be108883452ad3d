/*
 * Checks the routes WebStarter chooses and two container activities. A web URL becomes an explicit
 * intent to WebActivity, with the address in the "url" extra. A custom-scheme URL is started as
 * ACTION_VIEW limited to the host's package. WebHttpActivity and WebThirdHttpActivity read "url"
 * and "title" extras and load the URL. The third-party one shows a close button that finishes the
 * activity straight away.
 */
package com.cytavel.bundlelibrary.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.hello.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    @Test
    public void webStarterOpensPagesInTheContainerAndOtherLinksByView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent page = WebStarter.with(host).url("https://m.app.example/pet/index.html").setTitle("Cats").buildIntent();
        // A web URL is routed to WebActivity by class name; buildIntent only builds the intent,
        // without starting anything.
        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", page.getComponent().getClassName());
        assertEquals("https://m.app.example/pet/index.html", page.getStringExtra("url"));

        // start() is used here instead of buildIntent, and for a non-web URL it starts an
        // ACTION_VIEW intent rather than the container.
        WebStarter.with(host).url("cynorex://cytavel.com/pet/homepage?userId=1").start();
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("cynorex://cytavel.com/pet/homepage?userId=1"), link.getData());
        // Setting the package to the host's own keeps the link inside this app, so only this app's
        // activities can resolve it.
        assertEquals(host.getPackageName(), link.getPackage());
    }

    @Test
    public void webHttpActivityLoadsTheLocalPageWithItsTitle() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:8080/pet/index.html").putExtra("title", "Cat house");
        // This intent is built by hand rather than by WebStarter, which shows the activity reads
        // only the "url" and "title" extras.
        intent.setClassName("com.hello.pet", WebHttpActivity.class.getName());
        WebHttpActivity activity = Robolectric.buildActivity(WebHttpActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertNotNull(webView);
        assertEquals("http://127.0.0.1:8080/pet/index.html", shadowOf(webView).getLastLoadedUrl());
        TopBar topBar = activity.findViewById(R.id.top_bar);
        assertEquals("Cat house", topBar.getTitle().toString());
    }

    @Test
    public void thirdPartyEntryPageLoadsAndItsCloseButtonLeavesAtOnce() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:8080/pet/partner.html").putExtra("title", "Partner");
        intent.setClassName("com.hello.pet", WebThirdHttpActivity.class.getName());
        WebThirdHttpActivity activity = Robolectric.buildActivity(WebThirdHttpActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:8080/pet/partner.html", shadowOf(webView).getLastLoadedUrl());
        TopBar topBar = activity.findViewById(R.id.top_bar);
        ArrayList<View> close = new ArrayList<>();
        // The close button is matched by its content description "close", not by visible text,
        // hence FIND_VIEWS_WITH_CONTENT_DESCRIPTION.
        topBar.findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(View.VISIBLE, close.get(0).getVisibility());
        close.get(0).performClick();
        // isFinishing is true right after the click, with no step back through the page history
        // first.
        assertTrue(activity.isFinishing());
    }
}
