/*
 * A single Robolectric test builds a two-button message dialog with Builder02 and reads its title
 * and body back through view tags. It then clicks the second button and expects only that button's
 * listener to have run and the dialog to be closed.
 */
package com.cytavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.TextView;

import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HMUIDialogTest {

    @Test
    public void messageDialogShowsTextAndButtonsCloseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity);
        builder.setMessage("Body");
        builder.setTitle("Title");
        builder.addButton(new IDialogContentProvider.ButtonParams().setText("No").setType(1)
                .setOnClickListener(v -> clicks.add("no")));
        // setAutoDismiss(false) keeps the dialog open after this button's click, so the listener
        // closes it itself by calling dismissDialog with the clicked view.
        builder.addButton(new IDialogContentProvider.ButtonParams().setText("Yes").setType(0).setAutoDismiss(false)
                .setOnClickListener(v -> {
                    clicks.add("yes");
                    HMUIDialogHelper.dismissDialog(v);
                }));
        HMUIAlertDialog dialog = builder.show();
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewByTag("tag_title_text_view")).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewByTag("tag_content_text_view")).getText().toString());
        // Under Robolectric this moves the emulated clock forward 600 ms before the click rather
        // than blocking.
        SystemClock.sleep(600);
        // "tag_button_2" is the second added button, "Yes", so the click list must hold only
        // "yes".
        dialog.findViewByTag("tag_button_2").performClick();
        assertEquals(java.util.Arrays.asList("yes"), clicks);
        assertFalse(dialog.isShowing());
    }
}
