/*
 * Routes a user to one of three destinations based on their pet info and logs which one was
 * chosen. doAction picks the cat garden, the cat detail card page or the adoption map and stores
 * the choice in clickType. toGardenClickEvent then reads clickType to build the tracking event, so
 * the field must be set before the event is sent.
 */
package com.pet.virtual.main

import android.content.Context

import com.hello.pet.support.utils.PetWebStart
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.pet.virtual.main.catgarden.PetCatGardenActivity
import com.pet.virtual.main.service.model.PetUserInfo

import java.net.URLEncoder

class PetRelationshipController(val context: Context) {
    var clickType: String = "0"


    fun doAction(petUserInfo: PetUserInfo?, clickFrom: String = "1") {
        // A null petUserInfo fails both checks and goes to the map with clickType 2.
        if (petUserInfo != null && petUserInfo.hasCatFlag) {
            //有猫屋
            toPetGarden(petUserInfo)
            clickType = "0"
        } else if (petUserInfo != null && !petUserInfo.openCityFlag) {
            //城市未开通
            toPetCard()
            clickType = "1"
        } else {
            //可领养
            toMap()
            clickType = "2"
        }
        toGardenClickEvent(clickFrom, petUserInfo)
    }


    fun toPetGarden(petUserInfo: PetUserInfo?) {
        PetCatGardenActivity.start(context, petUserInfo?.bubbleType ?: 0)
    }

    fun toPetCard() {
        var url = "pages/cathouse/cat-detail-card/cat-detail-card?${URLEncoder.encode("sameCityQueryFlag=" + URLEncoder.encode("0", "UTF-8"), "UTF-8")}"
        // The stored flag starts at 1: the first call adds source=1 to the query and flips the
        // flag to 2, so later calls open the page without source.
        val sourceSp = SPHandle.getDefault(context).getStringOrDefault("toPetCard", "1")

        if (sourceSp == "1") {
            val sameCityQueryFlag = URLEncoder.encode("0", "UTF-8")
            val source = URLEncoder.encode(sourceSp, "UTF-8")
            // The whole query is encoded once more, giving sameCityQueryFlag%3D0%26source%3D1.
            url = "pages/cathouse/cat-detail-card/cat-detail-card?" + URLEncoder.encode("sameCityQueryFlag=$sameCityQueryFlag&source=$source", "UTF-8")
            SPHandle.getDefault(context).putString2("toPetCard", "2")
        }
        PetWebStart.openPage(context, url.trim())
    }

    fun toMap() {
        val request = HelloRouter.createPathRequest(context, "/pet/landMap")
        //领养入口
        request.putExtra("fromSource", "1")
        request.start()
    }

    private fun testPetGrade() {
    }


    private fun toGardenClickEvent(clickFrom: String = "1", petUserInfo: PetUserInfo?) {
        try {
            val clickButtonEvent = ClickButtonEvent("miaowa", "app_miaowa_mine_show", "miaowa_app_mine_entergarden")
            clickButtonEvent.putBusinessInfo("clickType", clickType)
            clickButtonEvent.putBusinessInfo("clickFrom", clickFrom)
            // bubble_type is sent for every garden click, as 0 when there is no info, but for the
            // other branches only when bubbleType is 4.
            if (clickType == "0") {
                clickButtonEvent.putBusinessInfo("bubble_type", (petUserInfo?.bubbleType ?: 0).toString())
            } else if (petUserInfo != null && petUserInfo.bubbleType == 4) {
                clickButtonEvent.putBusinessInfo("bubble_type", petUserInfo.bubbleType.toString())
            }
            HiUBT.getInstance().track(clickButtonEvent)
        } catch (e1: Exception) {
        }

    }

}
