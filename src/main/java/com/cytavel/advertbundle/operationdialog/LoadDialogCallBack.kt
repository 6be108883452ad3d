package com.cytavel.advertbundle.operationdialog

import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog

/** Told once an operation dialog's data is in (its actionDialog may still be unset) or failed. */
interface LoadDialogCallBack {
    fun onLoadSuccess(operationDialog: OperationDialog)

    fun onLoadFailed(code: Int, message: String?)
}
