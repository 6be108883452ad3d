/*
 * Drives HomeDialogChainHandler with a single msgInform entity and checks the notification prompt
 * against the NotificationManager state Robolectric reports. chainOn lets the chain continue,
 * submits the entity and drains the main looper, so any dialog is already shown when the
 * assertions run. With notifications off, a dialog appears; its positive button opens the
 * app-details settings page and ends the chain's showing state. With notifications on, no dialog
 * is shown and the chain is not showing.
 */
package com.cytavel.atlas

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home dialog "msgInform" (registered by the generated service table) asks to turn notifications on. */
@RunWith(RobolectricTestRunner::class)
class HomeNoticeDialogTest {

    private fun chainOn(activity: Activity) = HomeDialogChainHandler(activity).apply {
        // Set before submitEntities so the chain is allowed to proceed as soon as the entity
        // arrives.
        setCanContinue(true)
        submitEntities(listOf(HomeDialogEntity(popupWindowType = "msgInform")))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun notificationsOffShowsTheDialogWhoseConfirmOpensTheSettings() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val chain = chainOn(activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(chain.isShowing())
        // android.R.id.button1 is the positive button of an AlertDialog, so this click stands for
        // confirming.
        dialog.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(chain.isShowing())
    }

    @Test
    fun notificationsOnShowNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chain = chainOn(activity)
        // A null latest dialog means no dialog was shown during this test.
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(chain.isShowing())
    }
}
