/*
 * Keeps one HMUILoadingDialog per PayLoading, built on the first show and then reused; every show
 * and dismiss alias ends in the two core methods.
 */
package com.cytavel.allpay.base.dialog

import android.app.Activity
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/** The pay flow's loading dialog; shows only while its activity is alive. */
class PayLoading(private val activity: Activity) {
    private var dialog: HMUILoadingDialog? = null

    @JvmOverloads
    fun show(text: CharSequence? = null, cancelable: Boolean = false) {
        // Nothing is shown for a finishing or destroyed activity, and no dialog is built then.
        if (activity.isFinishing || activity.isDestroyed) return
        val d = dialog ?: HMUILoadingDialog(activity).also { dialog = it }
        d.setMessage(text)
        d.setCancelable(cancelable)
        // A repeat show only updates the text and cancelability of the visible dialog.
        if (!d.isShowing) d.show()
    }

    fun show(cancelable: Boolean) = show(null, cancelable)

    fun showLoading(cancelable: Boolean) = show(null, cancelable)

    fun showLoading(text: CharSequence?, cancelable: Boolean) = show(text, cancelable)

    fun dismiss() {
        if (dialog?.isShowing == true && !activity.isDestroyed) dialog?.dismiss()
    }

    fun dismissLoading() = dismiss()

    fun hide() = dismiss()
}
