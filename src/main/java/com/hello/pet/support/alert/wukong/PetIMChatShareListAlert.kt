/*
 * Popup listing circles to share a live stream into. It loads the preload page for key with the
 * caller's map unchanged and shows it once the readiness wait returns true.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload

/**
 * 分享直播到指定的圈子
 */
open class PetIMChatShareListAlert(activity: Activity, data: HashMap<String, Any>,
                                   val key: String = "feed_live_share_group_list"
): AbstractWuKongAlert() {

    init {
        initLoader(activity, PetAlertPreload.getInstance().getUrl(key), data)
    }

    override fun show() {
        waitAlertReady{
            if(it) {
                // 展示弹窗
                wkInsert?.show()
            }
        }
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }


    companion object

}
