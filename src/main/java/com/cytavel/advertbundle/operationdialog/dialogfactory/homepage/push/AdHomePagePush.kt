package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push

import android.content.Context
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdDialogRequestService
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.BusinessTypeUtils
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/** The home page's platform push: its usage scene's activity as a bar at the top ([actionPush]). */
class AdHomePagePush(context: Context) : OperationDialog(context) {

    override fun initUbtModel(): UbtModel = UbtModel(modelId = "platformPush", modelDesc = "首页平台推送")

    override fun loadDialog(callBack: LoadDialogCallBack?) {
        coroutineSupport.launch {
            val response = AdvertNetClient.getMarketingService(AdDialogRequestService::class.java)
                .requestActionDialog(ActionDialogRequest(dialogTag ?: BusinessTypeUtils.getDepartment(index))).awaitHiResponse()
            if (response.isSuccess) {
                val info = response.data
                if (info != null && !info.activityUrl.isNullOrEmpty()) {
                    actionPush = ActionPush(context, info.title, info.activityUrl)
                    addModelExposeEvent()
                }
                callBack?.onLoadSuccess(this@AdHomePagePush)
            } else {
                callBack?.onLoadFailed(response.code, response.msg)
            }
        }
    }
}
