/*
 * Shows the privacy consent dialog on a fresh activity, taps one of its two buttons and collects
 * what the fragment reports through its result callback. The helper builds a new activity and
 * fragment on each call, so the agree and refuse runs share no state. It also checks that the
 * dialog cannot be cancelled and that it is removed from the fragment manager after the tap.
 */
package com.pet.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.hello.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyFragmentTest {

    private List<Boolean> show(int button) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        PrivacyFragment fragment = new PrivacyFragment();
        // The callback is a Kotlin function type seen from Java, so the lambda must return null
        // for Unit.
        fragment.setPrivacyResult(agreed -> {
            results.add(agreed);
            return null;
        });
        fragment.show(activity.getSupportFragmentManager(), "PrivacyFragment");
        // show commits the fragment asynchronously, so the dialog exists only after the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("consent cannot be skipped", fragment.isCancelable());
        fragment.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup by tag proves the tap dismissed the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PrivacyFragment"));
        return results;
    }

    @Test
    public void agreeingOrRefusingClosesTheDialogAndReportsTheChoiceOnce() {
        List<Boolean> agreed = show(R.id.privacy_agree);
        assertEquals(1, agreed.size());
        assertEquals(Boolean.TRUE, agreed.get(0));
        List<Boolean> refused = show(R.id.privacy_disagree);
        assertEquals(1, refused.size());
        assertEquals(Boolean.FALSE, refused.get(0));
    }
}
