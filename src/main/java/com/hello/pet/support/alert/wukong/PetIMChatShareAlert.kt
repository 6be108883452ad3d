/*
 * Popup for sharing a post into a chosen chat room. init loads the preload page for key with the
 * share data as a map, and show displays it once the alert reports ready.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.model.DynamicShareData

/**
 * 动态分享到指定room
 */
open class PetIMChatShareAlert(activity: Activity, data: DynamicShareData, val key: String =
    "social_chat_share_dialog_1_9_5"): AbstractWuKongAlert() {

    init {
        initLoader(activity, PetAlertPreload.getInstance().getUrl(key), data.toHashMap())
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

    /**
     * Keys that can be passed as key to load a different page from the same preload table.
     */
    companion object {
        const val GROUP_HOME_PAGE_SHARE_KEY = "group_chat_home_page_share"
        const val GROUP_CONVERSATION_SHARE_KEY = "group_chat_conversation_share"
        const val GROUP_CHAT_CIRCLE_KEY = "group_chat_circle"
        const val GROUP_SHARE_CIRCLE_KEY = "group_share_circle_key"
    }
}
