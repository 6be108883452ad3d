/*
 * Loads a usage scene's activity page and wraps it in a full-screen web dialog. loadDialog asks
 * the marketing service in the operation's coroutine, hands any result with a URL to
 * onActivityLoaded, and reports to the callback. Subclasses can change what a loaded activity
 * becomes through onActivityLoaded and createDialog, while hybridBehavior routes the page's bridge
 * reports to this operation's tracking.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog

import android.content.Context
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdDialogRequestService
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionFullScreenDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.BusinessTypeUtils
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/** The home page's advert: its usage scene's activity page in the full-screen web dialog. */
open class AdHomePageOperation(context: Context) : OperationDialog(context) {

    /**
     * Exposes become model expose events, and clicks become click events under this operation's
     * model id.
     */
    protected val hybridBehavior = object : HybridAdvertBehavior() {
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
                // A result without a URL is skipped but still reported through onLoadSuccess, and
                // this call leaves actionDialog unset.
                response.data?.takeIf { !it.activityUrl.isNullOrEmpty() }?.let { onActivityLoaded(it) }
                callBack?.onLoadSuccess(this@AdHomePageOperation)
            } else {
                callBack?.onLoadFailed(response.code, response.msg)
            }
        }
    }

    /** The scene has an activity page: shown here in the dialog, by the home page's push as a bar. */
    protected open fun onActivityLoaded(info: ActionDialogInfo) {
        // The non-null assertion holds because loadDialog only passes on results with a non-empty
        // URL.
        actionDialog = createDialog(info.activityUrl!!)
    }

    /**
     * Built through the full-screen dialog's builder with the URL and this operation's bridge
     * behavior.
     */
    protected open fun createDialog(url: String): ActionBaseDialog =
        ActionFullScreenDialog.Builder(context).withUrl(url).withHybridAdvertBehavior(hybridBehavior).create()
}
