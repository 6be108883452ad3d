package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare

import android.content.Context
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionHalfScreenDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.AdHomePageOperation
import com.cytavel.advertbundle.ubt.UbtModel

/** After an order, its shared red packet: the usage scene's activity page in the half-screen web dialog. */
class OrderShareOperation(context: Context) : AdHomePageOperation(context) {

    override fun initUbtModel(): UbtModel = UbtModel(modelId = "shareRedPacket", modelDesc = "分享红包")

    override fun createDialog(url: String): ActionBaseDialog =
        ActionHalfScreenDialog.Builder(context).withUrl(url).withHybridAdvertBehavior(hybridBehavior).create()
}
