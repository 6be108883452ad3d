/*
 * Resolves the avatar preview route with a file URI extra and checks that the router targets
 * PreViewAvatarActivity. It then builds that activity from the started intent and taps the first
 * child of its content view. That tap must finish the activity.
 */
package com.pet.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.router.HelloRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreViewAvatarActivityTest {

    @Test
    public void avatarPreviewRouteShowsTheAvatarAndATapClosesIt() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouter.createPathRequest(home, "/pet/avatar/preview").putExtra("USER_AVATAR", "file:///none.png").start();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PreViewAvatarActivity.class.getName(), started.getComponent().getClassName());

        PreViewAvatarActivity preview = Robolectric.buildActivity(PreViewAvatarActivity.class, started).setup().get();
        ((android.view.ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
