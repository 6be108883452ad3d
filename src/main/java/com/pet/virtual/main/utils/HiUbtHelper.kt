/*
 * Sends behaviour-tracking events for the mine page through the HiUBT singleton. Each method
 * builds one event from fixed identifiers, plus any arguments, and passes it straight to track. No
 * state is kept, so the methods can be called in any order.
 */
package com.pet.virtual.main.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object HiUbtHelper{

    /**页面曝光的ubt上报*/
    fun pageViewUbt(pageIn:Boolean = true) {
        // pageIn picks between the entry and exit event types, which share the same two
        // identifiers, so a caller reports showing the page with the default true and leaving it
        // with false.
        val ubtEvent = if (pageIn) PageViewEvent("miaowa", "miaowa_app_mine") else PageViewOutEvent("miaowa", "miaowa_app_mine")
        HiUBT.getInstance().track(ubtEvent as BaseUbtEvent)
    }
    /**点击按钮的ubt上报*/
    fun clickUbt(buttonName:String,pageId:String) {
        val ubtEvent = ClickButtonEvent("miaowa", pageId, buttonName)
        HiUBT.getInstance().track(ubtEvent as BaseUbtEvent)
    }
    /**曝光的ubt上报*/
    fun exposeUbt(moduleId:String,contentId:String) {
        // Only the module and content ids vary; the page identifier and the trailing 1 are the
        // same for every exposure.
        val ubtEvent = ExposeEvent( "miaowa","miaowa_app_mine",moduleId, contentId,  1)
        HiUBT.getInstance().track(ubtEvent as BaseUbtEvent)
    }
    /**
     * 显示我的金币的ubt上报
     */
    fun ubtShowAdcoin(){
        val ubtEvent = ClickButtonEvent("miaowa", "app_miaowa_mine_show", "miaowa_app_mine_show_adcoin")
        HiUBT.getInstance().track(ubtEvent as BaseUbtEvent)
    }

}
