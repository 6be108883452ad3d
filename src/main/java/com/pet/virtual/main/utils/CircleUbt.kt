/*
 * Sends analytics events through the HiUBT singleton. Each method builds an event with fixed
 * identifiers, attaches the caller's values as business info and tracks it right away.
 */
package com.pet.virtual.main.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

object CircleUbt {

    //猫窝 - 他人猫窝 展示
    fun tarckExposeMineOtherShow(other: String?) {
        val expose = ExposeEvent(
            "miaowa",
            "app_miaowa_mine_otherpage_show",
            "miaowa_app_mine_groupshow",
            "miaowa_app_mine_groupshow",
            1
        )
        expose.putBusinessInfo(
            "other",
            other)
        HiUBT.getInstance().track(expose)
    }

    /**
     * source and gid are attached under their own names. This event shares its second identifier
     * with the expose event above.
     */
    fun trackEnterChatEvent(source: String, gid: String) {
        // 进入私聊点击埋点
        val clickEvent = ClickButtonEvent(
            "miaowa",
            "app_miaowa_mine_otherpage_show",
            "miaowa_app_home_privatechat_cli"
        )
        clickEvent.putBusinessInfo(
            "source",
            source)
        clickEvent.putBusinessInfo(
            "gid",
            gid)
        HiUBT.getInstance().track(clickEvent)
    }
}
