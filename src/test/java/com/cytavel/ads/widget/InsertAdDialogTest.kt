/*
 * Builds an HBAdvertDialog around a TextView ad and shows it. It checks that the view sits
 * directly inside the hbDialogLayout container, then clicks the close button and checks that the
 * dialog is no longer showing.
 */
package com.cytavel.ads.widget

import android.app.Activity
import android.widget.TextView
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog
import com.hello.pet.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An interstitial ad shows centred in its dialog and the close button closes it. */
@RunWith(RobolectricTestRunner::class)
class InsertAdDialogTest {
    @Suppress("DEPRECATION")
    @Test
    fun adShowsInTheDialogAndCloseDismissesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = TextView(activity).apply { text = "ad" }
        // The 600 and "insert" arguments are only passed through; the assertions check showing,
        // parenting and closing.
        val dialog = HBAdvertDialog.newInstance(ad, 600, "insert")
        dialog.show()
        assertTrue(dialog.isShowing)
        assertSame(dialog.findViewById(R.id.hbDialogLayout), ad.parent)
        dialog.findViewById<android.view.View>(R.id.actionDialogClose)!!.performClick()
        assertFalse(dialog.isShowing)
    }
}
