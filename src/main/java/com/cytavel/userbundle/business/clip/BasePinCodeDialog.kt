/*
 * Base for pin code popups whose close events go to an IHomeDialogCallback, with subclasses
 * loading content through getDialogData. dismiss, onCancel and the dialog's cancel listener all
 * end in disappear, which calls onDialogDismiss unless dismissToNextPage is set. onClickBtn closes
 * the dialog on an empty link; otherwise, through actAfterLogin, it sets that flag, closes, calls
 * onDialogToNextPage and opens the link in a web page. The track methods log clicks and exposure
 * with the entity's commandType, commandName and command.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.login.actAfterLogin
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment

abstract class BasePinCodeDialog : BaseDialogFragment() {

    /**
     * Receives onDialogDismiss or onDialogToNextPage; while null, close events are not reported
     * anywhere.
     */
    var callback: IHomeDialogCallback? = null

    // Set when the dialog closes to open another page, so the dismiss callback is skipped
    var dismissToNextPage = false

    companion object {
        const val MARKET_ACTIVITY_PRIZE_AUTO_AWARD = "8"
    }

    abstract fun getDialogData(context: AppCompatActivity)

    /**
     * Any exception from dismissAllowingStateLoss is swallowed, so disappear still runs and the
     * callback hears of the close even if the fragment was not removed.
     */
    protected fun safeDismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
        }

        disappear()
    }

    override fun dismiss() {
        safeDismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        disappear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnCancelListener { disappear() }
        return dialog
    }

    protected fun disappear() {
        if (!dismissToNextPage) {
            callback?.onDialogDismiss()
        }
    }

    protected fun trackClickBtn(entity: MatchEntity?) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_home_new", "Password_Popup").apply {
            putBusinessInfo("businessType", "1")
            putBusinessInfo("password", entity?.commandType)
            putBusinessInfo("commandName", entity?.commandName)
            putBusinessInfo("command", entity?.command)
        })
    }


    protected fun trackClickClose(entity: MatchEntity?) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_home_new", "Password_Popup").apply {
            putBusinessInfo("businessType", "0")
            putBusinessInfo("password", entity?.commandType)
            putBusinessInfo("commandName", entity?.commandName)
            putBusinessInfo("command", entity?.command)
        })
    }

    protected fun trackDialogExpose(entity: MatchEntity?) {
        HiUBT.getInstance().track(ExposeEvent("platform", "app_home_new", "Password_Popup", "Password_Popup", 1).apply {
            putBusinessInfo("password", entity?.commandType)
            putBusinessInfo("commandName", entity?.commandName)
            putBusinessInfo("command", entity?.command)
        })
    }

    protected fun onClickBtn(link: String?) {
        // A null or empty link only closes the dialog, which is reported as a plain dismiss.
        if (link.isNullOrEmpty()) {
            safeDismiss()
            return
        }

        // When the fragment has no context, nothing happens and the dialog stays open.
        context?.let {
            actAfterLogin(it) {
                // The flag must be set before safeDismiss so disappear skips onDialogDismiss and
                // only onDialogToNextPage is reported.
                dismissToNextPage = true
                safeDismiss()
                callback?.onDialogToNextPage()
                WebStarter.from(it)
                    .url(link)
                    .start()
            }
        }
    }
}
