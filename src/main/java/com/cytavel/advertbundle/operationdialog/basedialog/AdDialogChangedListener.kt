package com.cytavel.advertbundle.operationdialog.basedialog

/** Told when an operation's dialog shows and when it goes. */
interface AdDialogChangedListener {
    fun onShow()

    fun onDismiss()
}
