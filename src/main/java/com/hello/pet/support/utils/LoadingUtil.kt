/*
 * Holds one shared loading dialog reference. The show functions reuse it while it is showing.
 * Otherwise they build a new dialog with the message and cancel settings. dismissLoading hides the
 * dialog and clears the reference.
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.content.Context
import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * 默认loading工具类
 */
object LoadingUtil {

    private var dialog: HMUILoadingDialog? = null

    fun showLoading(activity: Activity) {
        showLoadingWithMessage(activity, "正在加载中")
    }

    fun showLoadingWithMessage(activity: Activity, msg: String) {
        showLoadingDialog(activity, msg, true)
    }

    fun showLoadingDialog(activity: Activity, msg: String, cancelable: Boolean) {
        if (activity.isFinishing) return
        // When a dialog is already showing, the new message and cancelable flag are not applied to
        // it.
        if (dialog?.isShowing == true) {
            dialog?.show()
        } else {
            val builder = HMUILoadingDialog.Builder(activity as Context)
            builder.setMessage(msg)
            dialog = builder.create()
            dialog?.setCanceledOnTouchOutside(cancelable)
            dialog?.setCancelable(cancelable)
            dialog?.show()
        }
    }

    fun dismissLoading(activity: Activity) {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }
}
