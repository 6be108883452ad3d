/*
 * Shows the feed invite alert: construction builds the data map from its arguments, fixes
 * hasShareBedFeed to 1, and loads the URL the preload gives for key.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

/**
 * 投喂邀请弹窗
 */
class PetFeedShareAlert(
    activity: Activity?,
    configInvitedFeedFirst: String,
    sharesource: String? = null,
    catHouseId: String? = null,
    var extraUbtMap: HashMap<String, Any>? = null,
    val key: String = "feed_live_share_conversation"
) : AbstractWuKongAlert() {

    init {
        val url = PetAlertPreload.getInstance().getUrl(key)

        // Null arguments stay in the map as null values, and extraUbtMap is read now, so
        // reassigning it later does not change what initLoader received.
        val data = hashMapOf<String, Any?>(
            "configInvitedFeedFirst" to configInvitedFeedFirst, // 被邀请用户需要投喂的值
            "sharesource" to sharesource, // 分享来源
            "catHouseId" to catHouseId,
            "hasShareBedFeed" to 1,
            "extraUbtMap" to extraUbtMap
        )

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
