/*
 * Shows this alert the same way as PetFeedAlert: a non-empty sourceUrl overrides the preload
 * lookup for key, initLoader gets the chosen URL with data, and show waits for readiness before
 * displaying wkInsert.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

/**
 * 卡粮模式相关弹窗提示
 */
class PetFeedKaLiangAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "feed_alert_ka_liang",
    sourceUrl: String? = null
) : AbstractWuKongAlert() {

    init {
        val url = if (sourceUrl.isNullOrEmpty()) {
            PetAlertPreload.getInstance().getUrl(key)
        } else {
            sourceUrl
        }
        initLoader(activity, url, data)
    }

    override fun show() {
        waitAlertReady {
            if (it) {
                wkInsert?.show()
            }
        }
    }

    // 主动消失
    override fun dismiss() {
        wkInsert?.dismiss()
    }

}
