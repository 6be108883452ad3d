/*
 * Follows the visitor-mode route to VisitorActivity and taps its full-features button twice. The
 * first time the privacy dialog is refused, which must leave the screen open. The second time it
 * is agreed, which must finish the activity and persist the agreement flag in the app's shared
 * preferences. After each tap the main looper is idled so the dialog fragment is attached and can
 * be found by its tag.
 */
package com.pet.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.hello.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitorActivityTest {

    @Test
    public void visitorModeClosesOnlyOnceThePrivacyTermsAreAgreed() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouter.createPathRequest(home, "/homepage/mode/visitor").start();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(VisitorActivity.class.getName(), started.getComponent().getClassName());

        VisitorActivity visitor = Robolectric.buildActivity(VisitorActivity.class, started).setup().get();
        assertEquals("使用完整功能", ((android.widget.TextView) visitor.findViewById(R.id.allFunction)).getText().toString());
        visitor.findViewById(R.id.allFunction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyFragment privacy = (PrivacyFragment) visitor.getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
        privacy.getDialog().findViewById(R.id.privacy_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("refusing keeps the visitor screen", visitor.isFinishing());

        visitor.findViewById(R.id.allFunction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up again because refusing dismissed the first one, and the second
        // tap shows a new instance.
        privacy = (PrivacyFragment) visitor.getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
        privacy.getDialog().findViewById(R.id.privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visitor.isFinishing());
        // The flag is read back from the named preferences file, so the agreement outlives the
        // dialog and the activity.
        assertTrue(SPHandle.getNamed(visitor, "sp_hello_bike_app").getBoolean("sp_is_user_agree_privacy"));
    }
}
