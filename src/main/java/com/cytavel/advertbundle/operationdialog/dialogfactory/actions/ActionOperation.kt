/*
 * Fetches an action-dialog configuration from the marketing service and turns it into one of three
 * web-based dialogs. loadDialog runs the request in coroutineSupport. On success, showDialogFor
 * checks the data, the URL and the daily show limit, then picks a builder by pageType and stores
 * the result in actionDialog. One HybridAdvertBehavior is handed to whichever builder is chosen,
 * so exposure and click callbacks from the web content come back here to record events and count
 * the showing.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions

import android.content.Context

import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdDialogRequestService
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionDefaultWebDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionFullScreenDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionHalfScreenDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.BusinessTypeUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.utils.TipUtils

import kotlinx.coroutines.launch

class ActionOperation(context: Context) : OperationDialog(context) {

    /**
     * Values of ActionDialogInfo.pageType that select a dialog kind; any other value leaves
     * actionDialog null.
     */
    companion object {
        const val HALF_SCREEN_TYPE = 1
        const val FULL_SCREEN_TYPE = 2
        const val WEB_TYPE = 3
    }

    private var dialogInfo: ActionDialogInfo? = null

    /**
     * Shared by all three dialog kinds; every event it reports is tagged with this dialog's
     * ubtModel.
     */
    private val hybridBehavior = object : HybridAdvertBehavior() {

        override fun onAdvertExpose(map: HashMap<String, String>) {
            addModelExposeEvent(map)
            // counts this showing against the daily limit
            TipUtils.increaseShowCount(context, "last_ride_over_lack_draw_count", "last_ride_over_lack_draw_time")
        }

        override fun onAdvertClick(map: HashMap<String, String>) {
            addClickBtnEvent(ubtModel.modelId, map)
        }
    }


    override fun initUbtModel(): UbtModel {
        return UbtModel(modelId = "openPackage", modelDesc = "拆礼包")
    }

    override fun loadDialog(back: LoadDialogCallBack?) {
        HiLogger.log("${ubtModel.modelDesc}-------${ubtPage?.pageDesc}")
        coroutineSupport.launch {
            // The department comes from dialogTag when it is set, otherwise from the index via
            // BusinessTypeUtils.
            val request = ActionDialogRequest(dialogTag ?: BusinessTypeUtils.getDepartment(index))
            val response = AdvertNetClient.getMarketingService(AdDialogRequestService::class.java)
                .requestActionDialog(request).awaitHiResponse()
            // Any outcome other than isSuccess is reported through onLoadFailed.
            if (response.isSuccess) {
                // showDialogFor can return without building a dialog, so onLoadSuccess only means
                // the request itself succeeded.
                showDialogFor(response.data)
                back?.onLoadSuccess(this@ActionOperation)
            } else {
                back?.onLoadFailed(response.code, response.msg)
            }
        }
    }

    private fun showDialogFor(info: ActionDialogInfo?) {
        if (info == null) {
            HiLogger.log("接口返回数据为空！")
            return
        }
        // Null and empty URLs are both rejected, which lets the builders below take a non-null
        // String.
        val activityUrl = info.activityUrl
        if (activityUrl.isNullOrEmpty()) {
            HiLogger.log("url 不能为空 ！")
            return
        }
        // Uses the same two keys that onAdvertExpose increments, with info.fatigueTime passed
        // along, so the count rises when the content is exposed rather than here when the dialog
        // is built.
        if (!TipUtils.isWithinShowLimit(
                context,
                "last_ride_over_lack_draw_count", "last_ride_over_lack_draw_time", info.fatigueTime)) {
            HiLogger.log("当日展示次数已经用完！")
            return
        }

        // Stored only after the null, URL and show-limit checks have all passed.
        dialogInfo = info

        val builder = when (info.pageType) {
            HALF_SCREEN_TYPE -> {
                ActionHalfScreenDialog.Builder(context)
                .withUrl(activityUrl)
                .withHybridAdvertBehavior(hybridBehavior)
            }
            FULL_SCREEN_TYPE -> {
                ActionFullScreenDialog.Builder(context)
                    .withUrl(activityUrl)
                    .withHybridAdvertBehavior(hybridBehavior)
            }
            WEB_TYPE -> {
                ActionDefaultWebDialog.Builder(context)
                    .withUrl(activityUrl)
                    .withHybridAdvertBehavior(hybridBehavior)
            }
            else -> null
        }

        // For an unknown pageType the builder is null, so actionDialog is set to null.
        actionDialog = builder?.create()
    }
}
