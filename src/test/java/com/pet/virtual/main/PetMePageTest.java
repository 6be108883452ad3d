package com.pet.virtual.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.router.HelloRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PetMePageTest {

    @Test
    public void meLinkOpensTheHomeOnTheMeTabKeepingItsExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouter.createPathRequest(activity, "/pet/me").putExtra("from", "push").start();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", home.getComponent().getClassName());
        assertEquals("petMe", home.getStringExtra("bottomTab"));
        assertEquals("push", home.getStringExtra("from"));
        assertEquals("/pet/me", android.net.Uri.parse(home.getStringExtra("originUrl")).getPath());
    }
}
