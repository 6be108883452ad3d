package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context

/** Base of the operation dialogs' builders. */
abstract class AdBuilder(val context: Context) {
    var adDialogChangedListener: AdDialogChangedListener? = null

    abstract fun create(): ActionBaseDialog
}
