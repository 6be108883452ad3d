/*
 * Checks PermissionRationaleHelper's two dialogs on a plain FragmentActivity. The rationale dialog
 * names the refused permissions in its text, its positive button opens the app's details settings
 * page, and the recheck callback runs only when the activity resumes afterwards. The settings
 * rationale's negative button runs the decline callback once.
 */
package com.cytavel.bundlelibrary.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PermissionRationaleTest {

    /**
     * Gathers the text of every TextView under a view, depth first, one child per line, so the
     * message can be searched wherever the dialog's layout puts it.
     */
    private static String shownText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(shownText(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return text.toString();
    }

    @Test
    public void refusedPermissionsAreNamedAndRecheckedAfterTheSettingsPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        List<String> refused = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicInteger rechecks = new AtomicInteger();

        PermissionRationaleHelper.showRationaleDialog(activity, refused, () -> {
            rechecks.incrementAndGet();
            return Unit.INSTANCE;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The camera and storage permissions are named in the order given, joined into one phrase.
        assertTrue(shownText(dialog.getWindow().getDecorView()).contains("相机、存储"));

        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Opening settings alone does not recheck; pausing and resuming, as a return from settings
        // would, runs the recheck exactly once.
        assertEquals(0, rechecks.get());
        controller.pause().resume();
        assertEquals(1, rechecks.get());

        AtomicInteger declined = new AtomicInteger();
        PermissionRationaleHelper.showSettingRationale(activity, refused, () -> Unit.INSTANCE,
                declined::incrementAndGet, true);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, declined.get());
    }
}
