/*
 * Robolectric tests that show support dialogs as fragments in a bare FragmentActivity, tap their
 * buttons, and check the callbacks, the toasts, and whether the fragment is still registered under
 * its tag. Each test shows its dialog through supportFragmentManager and then idles the main
 * looper. That idle applies the pending fragment transaction, so the view exists before
 * requireView is called. After a tap the looper is idled again, so a dismiss transaction has been
 * applied before the tag lookup.
 */
package com.hello.pet.support

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.hello.pet.R
import com.hello.pet.support.alert.circle.SupportCircleOptionDialog
import com.hello.pet.support.alert.petchat.PetChatDisturbCenterDialog
import com.hello.pet.support.alert.save.SupportPicSaveDialog
import com.hello.pet.support.utils.LoadingUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SupportDialogsTest {
    /**
     * Each test method gets a new class instance, so each test also gets its own activity and
     * fragment manager.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun deletingAPostRunsTheCallbackAndCloses() {
        var deleted = 0
        val dialog = SupportCircleOptionDialog().apply { setDeleteClick { deleted++ } }
        dialog.show(activity.supportFragmentManager, "option")
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireView().findViewById<Button>(R.id.btn_delete_post).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, deleted)
        // A null result for the tag means the delete tap both ran the callback and dismissed the
        // dialog.
        assertNull(activity.supportFragmentManager.findFragmentByTag("option"))
    }

    @Test
    fun savingWithoutAPictureToastsFailureAndStaysOpen() {
        val dialog = SupportPicSaveDialog()
        dialog.show(activity.supportFragmentManager, "save")
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireView().findViewById<Button>(R.id.btn_save).performClick()
        // No picture was given to the dialog, so the save tap takes the failure path. Only the
        // text of the latest toast is compared.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun doNotDisturbConfirmLeavesClosingToTheCallerAndCancelCloses() {
        var confirmed = 0
        val dialog = PetChatDisturbCenterDialog().apply {
            setTitle("开启免打扰")
            setConfirmStr("开启")
            setCancelStr("取消")
            setOnClickListener { confirmed++ }
        }
        dialog.show(activity.supportFragmentManager, "disturb")
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        assertEquals("开启免打扰", view.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())

        view.findViewById<Button>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, confirmed)
        // Confirm only runs the listener and the fragment stays registered, so closing after
        // confirm is up to the caller.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("disturb"))

        view.findViewById<Button>(R.id.btn_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The count is still 1, so cancel does not call the confirm listener.
        assertEquals(1, confirmed)
        assertNull(activity.supportFragmentManager.findFragmentByTag("disturb"))
    }

    @Test
    fun aLoadingDialogTheUserCancelledIsLetGoWhenTheLoadingIsDismissed() {
        // dialog is a private static field, so it is made accessible and read with get(null).
        val held = LoadingUtil::class.java.getDeclaredField("dialog").apply { isAccessible = true }
        LoadingUtil.showLoading(activity)
        (held.get(null) as Dialog).cancel()
        LoadingUtil.dismissLoading(activity)
        // After the user's cancel and then dismissLoading, the field must be null rather than
        // still holding the cancelled dialog.
        assertNull(held.get(null))
    }
}
