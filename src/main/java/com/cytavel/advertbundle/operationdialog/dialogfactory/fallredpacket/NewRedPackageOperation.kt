/*
 * Loads exactly like FallRedPacketOperation, but tracks events under its own model and builds the
 * new-style dialog.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.content.Context
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtModel

/** The falling red packet in the A/B test's new style. */
class NewRedPackageOperation(context: Context) : FallRedPacketOperation(context) {

    override fun initUbtModel(): UbtModel = UbtModel(modelId = "newRedPacket", modelDesc = "新版红包")

    /**
     * The inherited hybridBehavior is passed on, so the new dialog's exposes and clicks are
     * tracked under newRedPacket.
     */
    override fun createDialog(info: RedPacketInfo): FallRedPacketDialog = NewRedPacketDialog(context, info, hybridBehavior)
}
