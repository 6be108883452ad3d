/*
 * Robolectric tests of HelloRouter against the generated route tables. They cover service lookup
 * by interface, a named service, path routes that start activities with extras and params, and the
 * 404 code for routes that are not found. Each route is checked through the host activity's
 * shadow, which records the intent it started. The completion listener's onSuccess or onError code
 * shows how a request ended. Listener results are asserted right after start, so these requests
 * complete before start returns.
 */
package com.cytavel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.router.listener.OnCompleteListener;
import com.sankuai.waimai.router.common.IUriAnnotationInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void generatedRouteTablesAreServicesFoundByInterface() {
        // Collects the simple class name of every IUriAnnotationInit the router serves, so the
        // checks do not depend on order. The whole list appears in the first assertion's failure
        // message.
        List<String> names = new ArrayList<>();
        for (IUriAnnotationInit table : HelloRouter.getServices(IUriAnnotationInit.class)) {
            names.add(table.getClass().getSimpleName());
        }
        // listed by the generated ServiceInit tables
        assertTrue(names.toString(), names.contains("UriAnnotationInit_6f3de2800ef942f58db170167e6712d2"));
        assertTrue(names.contains("UriAnnotationInit_8b12a285f857bdce32216641d679383d"));
        // listed by no ServiceInit, loaded all the same
        assertTrue(names.contains("UriAnnotationInit_34526ef038e13519f242d7ba1e3d6eaa"));
        assertTrue(names.contains("UriAnnotationInit_apphome"));
        assertTrue(names.contains("UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7"));
        assertTrue(names.contains("UriAnnotationInit_cf2481742f79bc99fc70b52e9742077b"));
        assertTrue(names.contains("UriAnnotationInit_fa121ad80c7336255dc8193c09b9efa9"));
    }

    @Test
    public void userTablesRegisterTheirServicesAndRoutes() {
        // ServiceInit_8f87... and UriAnnotationInit_99f6... (user and platform) are their only source
        Object wx = HelloRouter.getService(com.cytavel.platform.service.common.wxservice.IWXService.class);
        // Only the simple class name is checked, not its package.
        assertEquals("WxServiceImpl", wx.getClass().getSimpleName());
        // not a singleton: a new instance per lookup
        assertTrue(wx != HelloRouter.getService(com.cytavel.platform.service.common.wxservice.IWXService.class));
        // Any non-null handler registered under the name "helloCommand" passes.
        assertNotNull(HelloRouter.getNamedService(com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler.class, "helloCommand"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The path starts the landing login activity at once, so it is the next intent the shadow
        // recorded.
        HelloRouter.openPath(activity, "/user/login");
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cytavel.userbundle.pet.login.PetLandingLoginActivity", started.getComponent().getClassName());
    }

    @Test
    public void pathRouteStartsItsActivityWithTheExtrasAndData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener store the code, since Java inner classes
        // may capture only effectively final locals.
        final int[] result = {0};
        // putExtra values come back as typed intent extras, while the putParam value is read back
        // through HelloUriParamsUtils.getParam rather than as an extra.
        HelloRouter.createPathRequest(activity, "/pet/startLive")
                .putExtra("catHouseId", "0")
                .putExtra("liveType", 2)
                .putParam("from", "test")
                .setOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onSuccess(HelloUriRequest request) {
                        result[0] = 200;
                    }

                    @Override
                    public void onError(HelloUriRequest request, int resultCode) {
                        result[0] = resultCode;
                    }
                })
                .start();
        // 200 means onSuccess ran before start returned.
        assertEquals(200, result[0]);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.hello.pet.livefeed.activity.PetOpenLiveActivity", started.getComponent().getClassName());
        assertEquals("0", started.getStringExtra("catHouseId"));
        assertEquals(2, started.getIntExtra("liveType", 0));
        assertEquals("test", com.cytavel.router.utils.HelloUriParamsUtils.getParam(started, "from"));
    }

    @Test
    public void unknownPathAndWebUrlAreNotFound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both requests share one listener, so the list holds their codes in call order.
        final List<Integer> codes = new ArrayList<>();
        OnCompleteListener listener = new OnCompleteListener() {
            @Override
            public void onSuccess(HelloUriRequest request) {
                codes.add(200);
            }

            @Override
            public void onError(HelloUriRequest request, int resultCode) {
                codes.add(resultCode);
            }
        };
        HelloRouter.createPathRequest(activity, "/no/such/page").setOnCompleteListener(listener).start();
        // an app path inside a web URL is not an app route
        HelloRouter.createUriRequest(activity, "https://example.org/pet/startLive").setOnCompleteListener(listener).start();
        assertEquals("[404, 404]", codes.toString());
        // Neither failed request started any activity.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
