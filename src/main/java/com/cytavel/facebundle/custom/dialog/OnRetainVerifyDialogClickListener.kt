package com.cytavel.facebundle.custom.dialog

/** The "stay and verify?" dialog: quit the check, or continue it. */
interface OnRetainVerifyDialogClickListener {
    fun onQuitClick()

    fun onContinueClick()

    fun onOutVerifyClick() = onQuitClick()

    fun onStillRetryClick() = onContinueClick()
}
