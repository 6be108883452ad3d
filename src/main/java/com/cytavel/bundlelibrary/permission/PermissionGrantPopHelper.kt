package com.cytavel.bundlelibrary.permission

import android.app.AlertDialog
import android.content.Context

/** The app's own notice before a system permission request: why it is needed, then the request on confirm. */
object PermissionGrantPopHelper {

    fun interface OnPermissionPopCallback {
        fun onConfirm()
    }

    @JvmStatic
    fun showGrantPop(context: Context, title: String, content: String, callback: OnPermissionPopCallback) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(false)
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                callback.onConfirm()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
