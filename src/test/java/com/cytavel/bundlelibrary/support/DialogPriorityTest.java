/*
 * Checks that the dialog priority queue shows one dialog at a time, with the higher priority
 * number winning. A plain Dialog shown at 500 is hidden when a task arrives at 2600, and a later
 * dialog at 100 waits. Finishing the task brings back the 500 dialog, not the 100 one. The 100
 * dialog appears only after the 500 dialog is dismissed, removed and showNext is called.
 */
package com.cytavel.bundlelibrary.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil;
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogPriorityTest {

    @Test
    public void oneDialogAtATimeHighestPriorityFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        Dialog tips = new Dialog(activity);
        DialogPriorityShowUtil.showWithPriority(activity, 500, tips);
        assertTrue(tips.isShowing());

        PriorityDialogTask update = new PriorityDialogTask() {
            @Override
            public void onShow() {
                events.add("update shown");
            }

            @Override
            public void onCancel() {
                events.add("update dropped");
            }
        };
        // show takes a PriorityDialogTask instead of a Dialog, and the queue reports to the task
        // through onShow, or onCancel when the task is dropped.
        DialogPriorityShowUtil.show(activity, 2600, update);
        // A higher-priority arrival hides the dialog on screen instead of waiting behind it, and
        // its onShow runs at once.
        assertFalse(tips.isShowing());
        assertEquals("update shown", events.get(0));

        Dialog low = new Dialog(activity);
        DialogPriorityShowUtil.showWithPriority(activity, 100, low);
        // 100 is below the 2600 task on screen, so this dialog is only queued.
        assertFalse(low.isShowing());

        DialogPriorityShowUtil.finishTask(update);
        // finishTask goes back to the highest waiting entry: 500 beats 100, so the hidden dialog
        // returns and the low one keeps waiting.
        assertTrue(tips.isShowing());
        assertFalse(low.isShowing());

        tips.dismiss();
        // The test dismisses the dialog, takes it out of the queue and asks for the next one, in
        // that order, before it expects the 100 dialog to show.
        DialogPriorityShowUtil.removeDialog(tips);
        DialogPriorityShowUtil.Companion.showNext();
        assertTrue(low.isShowing());
    }
}
