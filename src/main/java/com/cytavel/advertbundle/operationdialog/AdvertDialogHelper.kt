package com.cytavel.advertbundle.operationdialog

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdvertDialogFactory
import com.cytavel.advertbundle.ubt.UbtPage

/** Builds the operation dialog of a type (A/B-tested types through their test) and loads it. */
class AdvertDialogHelper private constructor(private val builder: Builder) {

    /** How the dialog was triggered: [OperationDialog.MODE_DEFAULT] or [OperationDialog.MODE_TCP]. */
    var mode = OperationDialog.MODE_DEFAULT

    /** The page's index, which picks the department the dialog is asked for. */
    var index = -1

    private var msgContent: MsgContentModel? = null

    fun setMsgContent(model: MsgContentModel?) {
        msgContent = model
    }

    fun loadDialog(callBack: LoadDialogCallBack?) {
        val dialog = AdvertDialogFactory.createDialogWithAbTest(builder.context, builder.dialogType)
        dialog.extras = builder.extras
        dialog.ubtPage = builder.ubtPage
        dialog.index = index
        dialog.mode = mode
        dialog.msgContent = msgContent
        dialog.loadDialog(callBack)
    }

    class Builder(val context: Context, val dialogType: AdvertDialogTypeEnum) {
        var extras: Bundle? = null
            private set
        var ubtPage: UbtPage? = null
            private set

        fun setExtras(extras: Bundle?): Builder {
            this.extras = extras
            return this
        }

        fun setUbtPage(ubtPage: UbtPage?): Builder {
            this.ubtPage = ubtPage
            return this
        }

        fun build(): AdvertDialogHelper = AdvertDialogHelper(this)
    }
}
