/*
 * Reports that the friend-tab bubble was shown and stores the latest bubble type in default shared
 * preferences.
 */
package com.hello.pet.livefeed.utils

import android.content.Context

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.sp.SPHandle

/**
 * 首页埋点工具类。
 */
object PetHomeUbtUtil {
    /**
     * 好友 tab 气泡曝光。
     */
    fun showBubbleTip(context: Context?, bubbleType: Int?) {
        // Any exception from building the event, from preferences or from tracking is caught and
        // dropped, so the caller never sees a failure.
        try {
            val exposeEvent = ExposeEvent(
                "miaowa",
                "miaowa_homepage",
                "miaowa_app_tab_friend_bubble_show",
                "miaowa_app_tab_friend_bubble_show",
                1
            )
            //记录最新气泡类型
            if (bubbleType != null) {
                SPHandle.getDefault(context).putString2("tipBubbleType", bubbleType.toString())
            }
            // A null bubble type is reported as "0" but is not written to preferences.
            exposeEvent.putBusinessInfo("bubble_type", (bubbleType ?: 0).toString())
            HiUBT.getInstance().track(exposeEvent)
        } catch (e: Exception) {
        }
    }
}
