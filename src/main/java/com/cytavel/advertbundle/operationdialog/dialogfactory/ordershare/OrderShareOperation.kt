package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare

import android.content.Context
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdDialogRequestService
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionHalfScreenDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.BusinessTypeUtils
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/** After an order, its shared red packet: the usage scene's activity page in the half-screen web dialog. */
class OrderShareOperation(context: Context) : OperationDialog(context) {

    private val hybridBehavior = object : HybridAdvertBehavior() {
        override fun onAdvertExpose(map: HashMap<String, String>) {
            addModelExposeEvent(map)
        }

        override fun onAdvertClick(map: HashMap<String, String>) {
            addClickBtnEvent(ubtModel.modelId, map)
        }
    }

    override fun initUbtModel(): UbtModel = UbtModel(modelId = "shareRedPacket", modelDesc = "分享红包")

    override fun loadDialog(callBack: LoadDialogCallBack?) {
        coroutineSupport.launch {
            val response = AdvertNetClient.getMarketingService(AdDialogRequestService::class.java)
                .requestActionDialog(ActionDialogRequest(dialogTag ?: BusinessTypeUtils.getDepartment(index))).awaitHiResponse()
            if (response.isSuccess) {
                response.data?.activityUrl?.takeIf { it.isNotEmpty() }?.let {
                    actionDialog = ActionHalfScreenDialog.Builder(context).withUrl(it).withHybridAdvertBehavior(hybridBehavior).create()
                }
                callBack?.onLoadSuccess(this@OrderShareOperation)
            } else {
                callBack?.onLoadFailed(response.code, response.msg)
            }
        }
    }
}
