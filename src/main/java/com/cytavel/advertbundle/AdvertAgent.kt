/*
 * Builds a dialog helper for the type with the page's extras and tracking page, sets its index and
 * starts its load, which answers through the callback.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.ubt.UbtPage

/** The operation dialogs' entry for pages: load the dialog of a type for the page. */
object AdvertAgent {

    @JvmStatic
    fun loadDialog(
        context: Context,
        dialogType: AdvertDialogTypeEnum,
        ubtPage: UbtPage?,
        extras: Bundle?,
        callBack: LoadDialogCallBack?,
        index: Int
    ) {
        // The index has no builder setter here, so it is set on the built helper before the load
        // starts.
        AdvertDialogHelper.Builder(context, dialogType).setExtras(extras).setUbtPage(ubtPage).build()
            .apply { this.index = index }
            .loadDialog(callBack)
    }
}
