package com.cytavel.facebundle.custom.dialog

/** The helmet-check failure dialog: film again, or give up. */
interface OnHelmetVerifyFailedDialogClickListener {
    fun onRetryClick()

    fun onCancelClick()
}
