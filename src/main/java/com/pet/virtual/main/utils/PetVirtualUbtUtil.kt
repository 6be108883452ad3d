/*
 * Reports exposure and click tracking events for the card and recharge items on the mine page
 * through PetUbt. Each method builds one event from fixed identifiers and sends it at once with a
 * new map of extra fields. That map is empty in every method except the recharge dialog report,
 * which fills four fields from its arguments. No state is kept between calls.
 */
package com.pet.virtual.main.utils

import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

object PetVirtualUbtUtil {

    fun activeTrackExpose(){
        val petExposeEvent = PetExposeEvent("app_miaowa_mine_show","app_miaowa_mine_show_buyfeedcard_show")
        PetUbt.trackExposeHash(petExposeEvent,HashMap<String,String>())
    }

    fun activeClickTrack(){
        val petClickEvent = PetClickEvent("app_miaowa_mine_show_buyfeedcard_cli","app_miaowa_mine_show")
        PetUbt.trackClickHash(petClickEvent,HashMap<String,String>())
    }

    fun buyActiveTrackExpose(){
        val petExposeEvent = PetExposeEvent("app_miaowa_mine_show","app_miaowa_mine_show_feedcard_show")
        PetUbt.trackExposeHash(petExposeEvent,HashMap<String,String>())
    }

    fun buyActiveClickTrack(){
        val petClickEvent = PetClickEvent("app_miaowa_mine_show_feedcard_cli","app_miaowa_mine_show")
        PetUbt.trackClickHash(petClickEvent,HashMap<String,String>())
    }

    fun cardExpireTrackExpose(){
        val petExposeEvent = PetExposeEvent("app_miaowa_mine_show","app_miaowa_mine_show_feedcard_repurchase_show")
        PetUbt.trackExposeHash(petExposeEvent,HashMap<String,String>())
    }

    fun cardExpireTrackClickTrack(){
        val petClickEvent = PetExposeEvent("app_miaowa_mine_show","app_miaowa_mine_show_feedcard_repurchase_cli")
        PetUbt.trackExposeHash(petClickEvent,HashMap<String,String>())
    }

    /**
     * 充值弹窗曝光上报
     */
    fun payAlertTrackExpose(liveExtraInfo:String, payExtraInfo:String, catHouseId:String, isExtraCoin:String, buyCardShow:String) {
        // mergeExtraInfo folds the two info strings into the single extra_info value; the other
        // three arguments go into the map unchanged under their own keys.
        val extraInfo = PetUbt.mergeExtraInfo(liveExtraInfo, payExtraInfo)

        PetUbt.trackExposeHash(PetExposeEvent("app_miaowa_mine_show", "miaowa_homepage_coinecharge_show"), HashMap<String, String>().apply {
            put("extra_info", extraInfo)
            put("cathouseid", catHouseId)
            put("isextracoin", isExtraCoin)
            put("buycardshow", buyCardShow)
        })
    }
}
