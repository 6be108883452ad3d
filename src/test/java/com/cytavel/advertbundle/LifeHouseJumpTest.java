/*
 * Checks that LifeHouseJumpActivity only forwards: built from either of its two factory intents,
 * it finishes during create and starts the web container activity with a url and a style extra.
 * The jump helper runs each case and returns the forwarded intent, whose target class, url and
 * style the test compares.
 */
package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LifeHouseJumpTest {

    /**
     * Only create runs, so the forwarding has to happen in onCreate; the forwarded intent is read
     * from the Robolectric shadow, and a null there makes the caller's getComponent throw.
     */
    private Intent jump(Intent in) {
        LifeHouseJumpActivity a = Robolectric.buildActivity(LifeHouseJumpActivity.class, in).create().get();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void opensTheRedirectOrTheLifeHousePageInTheWebContainer() {
        Intent web = jump(LifeHouseJumpActivity.createRedirectIntent(RuntimeEnvironment.getApplication(), "https://shop.example/a", 0));
        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", web.getComponent().getClassName());
        assertEquals("https://shop.example/a", web.getStringExtra("url"));
        assertEquals(1, web.getIntExtra("style", -1));

        // This intent comes back with style 2, not the redirect's 1, and the url is checked only
        // by its suffix, with the whole url as the failure message.
        web = jump(LifeHouseJumpActivity.createIntent(RuntimeEnvironment.getApplication(), true, 2, null, 1));
        assertEquals(2, web.getIntExtra("style", -1));
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("discount.html?loginType=2"));
    }
}
