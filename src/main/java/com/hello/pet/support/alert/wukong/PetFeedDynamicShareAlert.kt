/*
 * Shows a share alert whose URL always comes from the preload lookup for key, with
 * DynamicShareData converted by toHashMap as its data. title and desc are kept from that data at
 * construction and, together with traceId, feed the click tracking sent when the FEED_CANCEL
 * action arrives; every action first goes to the base doAction and is logged.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.publicbundle.logger.Logger

/**
 * 投喂落地页联动分享弹窗
 */
open class PetFeedDynamicShareAlert(
    activity: Activity?,
    data: DynamicShareData,
    var key: String = "feed_dynamic_share_1_12_0"
) : AbstractWuKongAlert() {

    private var title: String? = null
    private var desc: String? = null
    /**
     * Set by the caller before cancel is clicked; an unset value is tracked as an empty string.
     */
    var traceId: String? = null

    init {
        val url = PetAlertPreload.getInstance().getUrl(key)
        initLoader(activity, url, data.toHashMap())
        title = data.title
        desc = data.desc
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    override fun doAction(action: String, data: Any?) {
        super.doAction(action, data)
        Logger.debugWithTag("分享优化", "action--${action}---${JSON.toJSONString(data ?: "")}")
        // Only FEED_CANCEL adds tracking here; other actions get the base handling alone.
        when (action) {
            PetFeedAlert.FEED_CANCEL -> { // 取消按钮点击上报
                PetUbt.trackClickHash(
                    PetClickEvent("app_h5share_title_1", "app_h5share_title"),
                    hashMapOf(
                        "title" to (title ?: ""),
                        "subtitle" to (desc ?: ""),
                        PetRecTraceManager.UBT_KEY_TRACE_ID to (traceId ?: "")
                    )
                )
            }
        }
    }

    // 主动消失
    override fun dismiss() {
        wkInsert?.dismiss()
    }

}
