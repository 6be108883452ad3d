/*
 * Loads the red-packet activity of a usage scene and wraps it in a dialog. loadDialog asks the
 * marketing service in the operation's coroutine, builds the dialog through createDialog when an
 * activity code comes back, and reports success or failure to the callback. The shared
 * hybridBehavior turns the dialog's expose and click reports into this operation's tracking
 * events.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.content.Context
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdDialogRequestService
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.BusinessTypeUtils
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/**
 * The falling red packet of the page's usage scene. A scene without a red-packet activity loads
 * with no dialog.
 */
open class FallRedPacketOperation(context: Context) : OperationDialog(context) {

    /**
     * Handed to each dialog this operation builds, so subclass dialogs report under the subclass's
     * ubt model.
     */
    protected val hybridBehavior = object : HybridAdvertBehavior() {
        override fun onAdvertExpose(map: HashMap<String, String>) {
            addModelExposeEvent(map)
        }

        override fun onAdvertClick(map: HashMap<String, String>) {
            addClickBtnEvent(ubtModel.modelId, map)
        }
    }

    override fun initUbtModel(): UbtModel = UbtModel(modelId = "fallRedPacket", modelDesc = "红包雨")

    override fun loadDialog(callBack: LoadDialogCallBack?) {
        coroutineSupport.launch {
            // An explicit dialogTag wins; otherwise the department comes from the page index.
            val request = ActionDialogRequest(dialogTag ?: BusinessTypeUtils.getDepartment(index))
            val response = AdvertNetClient.getMarketingService(AdDialogRequestService::class.java)
                .requestRedPacket(request).awaitHiResponse()
            if (response.isSuccess) {
                val info = response.data
                // A success without a code still calls onLoadSuccess and leaves actionDialog as it
                // was, so the callback must check for a dialog.
                if (info != null && !info.activityCode.isNullOrEmpty()) {
                    actionDialog = createDialog(info)
                    addPageViewEvent(hashMapOf("activityCode" to info.activityCode!!))
                }
                callBack?.onLoadSuccess(this@FallRedPacketOperation)
            } else {
                callBack?.onLoadFailed(response.code, response.msg)
            }
        }
    }

    /**
     * Override point for the dialog's style; the loading and tracking stay in this class.
     */
    protected open fun createDialog(info: RedPacketInfo): FallRedPacketDialog = FallRedPacketDialog(context, info, hybridBehavior)
}
