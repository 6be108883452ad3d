/*
 * Sends click and exposure tracking events for the live anchor module. Both methods build the same
 * base parameters from the mutable fields, so callers set the page, cat house, keeper and ad
 * source before tracking.
 */
package com.hello.pet.livefeed.fragment.block.live.ubt

import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent

class PetLiveAnchorModuleUbt {

    var pageId: String = "miaowa_homepage"
    var catHouseId = ""
    var keeperId: String? = null
    var ubtAdSource: String? = null
    var extraInfo = ""

    /**
     *  ubt埋点
     *  @param buttonName 按钮的ID名字
     */
    fun clickUbt(buttonName: String, tempMap: HashMap<String, String>? = null) {
        // The map starts from the fields, with a null `keeperId` sent as "". Entries from
        // `tempMap` are added afterwards, so any of its keys replace the defaults. The ad source
        // goes in a separate `PetBaseUbtInfo`.
        var event = PetClickEvent(buttonName, pageId)
        val map = HashMap<String, String>()
        map["keeperId"] = keeperId ?: ""
        map["cat_house_id"] = catHouseId
        map["extra_info"] = extraInfo
        tempMap?.also {
            map.putAll(it)
        }
        val extra = PetBaseUbtInfo()
        extra.adSource = ubtAdSource ?: ""
        PetUbt.trackClickHash(event, map, extra)
    }

    /**
     * Mirrors `clickUbt` with the same parameters and override order, but reports through
     * `trackExposeHash`.
     */
    fun exposeUbt(moduleId: String, tempMap: HashMap<String, String>? = null) {
        var event = PetExposeEvent(pageId, moduleId)
        val map = HashMap<String, String>()
        map["keeperId"] = keeperId ?: ""
        map["cat_house_id"] = catHouseId
        map["extra_info"] = extraInfo
        tempMap?.also {
            map.putAll(it)
        }
        val extra = PetBaseUbtInfo()
        extra.adSource = ubtAdSource ?: ""
        PetUbt.trackExposeHash(event, map, extra)
    }
}
