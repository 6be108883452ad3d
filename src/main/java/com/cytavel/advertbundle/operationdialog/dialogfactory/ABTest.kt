/*
 * createDialog always returns a new NewRedPackageOperation for the given context, so no variant
 * selection happens here.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.NewRedPackageOperation

object ABTest {
    fun createDialog(context: Context): OperationDialog {
        return NewRedPackageOperation(context)
    }
}
