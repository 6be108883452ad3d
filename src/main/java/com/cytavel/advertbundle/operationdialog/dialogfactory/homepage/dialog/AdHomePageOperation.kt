package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog

import android.content.Context
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdDialogRequestService
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionFullScreenDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.BusinessTypeUtils
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/** The home page's advert: its usage scene's activity page in the full-screen web dialog. */
class AdHomePageOperation(context: Context) : OperationDialog(context) {

    private val hybridBehavior = object : HybridAdvertBehavior() {
        override fun onAdvertExpose(map: HashMap<String, String>) {
            addModelExposeEvent(map)
        }

        override fun onAdvertClick(map: HashMap<String, String>) {
            addClickBtnEvent(ubtModel.modelId, map)
        }
    }

    override fun initUbtModel(): UbtModel = UbtModel(modelId = "homeAdvert", modelDesc = "首页广告弹窗")

    override fun loadDialog(callBack: LoadDialogCallBack?) {
        coroutineSupport.launch {
            val response = AdvertNetClient.getMarketingService(AdDialogRequestService::class.java)
                .requestActionDialog(ActionDialogRequest(dialogTag ?: BusinessTypeUtils.getDepartment(index))).awaitHiResponse()
            if (response.isSuccess) {
                response.data?.activityUrl?.takeIf { it.isNotEmpty() }?.let {
                    actionDialog = ActionFullScreenDialog.Builder(context).withUrl(it).withHybridAdvertBehavior(hybridBehavior).create()
                }
                callBack?.onLoadSuccess(this@AdHomePageOperation)
            } else {
                callBack?.onLoadFailed(response.code, response.msg)
            }
        }
    }
}
