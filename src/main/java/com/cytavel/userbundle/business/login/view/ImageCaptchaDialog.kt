package com.cytavel.userbundle.business.login.view

import android.app.Dialog
import android.content.Context

/** Plain dialog that holds an ImageCaptchaLoginView; it stays until closed from the view. */
class ImageCaptchaDialog(context: Context) : Dialog(context) {
    init {
        setCanceledOnTouchOutside(false)
    }
}
