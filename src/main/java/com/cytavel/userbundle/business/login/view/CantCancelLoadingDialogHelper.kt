/*
 * Creates a loading dialog that the user cannot dismiss, and shows or hides it while guarding
 * against a null dialog or a finishing Activity.
 */
package com.cytavel.userbundle.business.login.view

import android.app.Activity
import android.content.Context
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/** A loading dialog that neither back nor an outside tap can close. */
object CantCancelLoadingDialogHelper {
    @JvmStatic
    fun getLoadingDialog(context: Context): HMUILoadingDialog = HMUILoadingDialog.Builder(context).create().apply {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    @JvmStatic
    fun showLoading(context: Context?, dialog: HMUILoadingDialog?, message: String?) {
        // A context that is not an Activity skips the finishing check and the dialog is shown.
        if (dialog == null || (context as? Activity)?.isFinishing == true) return
        dialog.setMessage(message)
        // The message is updated even when the dialog is already up, but show runs only once.
        if (!dialog.isShowing) dialog.show()
    }

    @JvmStatic
    fun hideLoading(context: Context?, dialog: HMUILoadingDialog?) {
        if (dialog?.isShowing == true) dialog.dismiss()
    }
}
