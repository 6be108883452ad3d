/*
 * Turns maps sent from a web page into HiUBT analytics events: button clicks, module exposures,
 * page views and page exits. Each event is built from category and page IDs plus fields specific
 * to that event, then passed to HiUBT.getInstance().track. dispatchTrackEvent takes maps of
 * strings and picks the event from the "type" value. The public track methods take maps of any
 * values, turn each field into text and copy a nested "businessInfo" JSON into the event's
 * business info. Missing fields become empty strings; in those methods, any exception is logged
 * and drops only that one event.
 */
package com.hello.game.container.controller

import com.hello.game.container.utils.JSONUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.logger.Logger

/**
 * 埋点事件
 */
class TrackEventController {
    /**
     * A null map, a missing "type", or any value other than "1" or "2" tracks nothing.
     */
    fun dispatchTrackEvent(modelMap: HashMap<String, String>?) {
        //1:按钮点击 2:页面曝光
        var type = ""
        if (modelMap != null && modelMap.containsKey("type")) {
            type = modelMap["type"] ?: ""
        }
        when (type) {
            "1" -> trackClickButton(modelMap)
            "2" -> trackExposeFromStrings(modelMap)
        }
    }

    private fun trackClickButton(modelMap: HashMap<String, String>?) {
        // 必要参数
        val categoryID = modelMap?.get("categoryId") ?: ""
        val pageID = modelMap?.get("pageId") ?: ""
        val buttonName = modelMap?.get("buttonName") ?: ""

        // 可选参数
        val hasBusinessInfo = modelMap?.containsKey("businessInfo") ?: false
        if(hasBusinessInfo){

        }
        val event = ClickButtonEvent(categoryID,pageID,buttonName)
        HiUBT.getInstance().track(event)
    }

    private fun trackExposeFromStrings(modelMap: HashMap<String, String>?) {
        // 必要参数
        val categoryID = modelMap?.get("categoryId") ?: ""
        val pageID = modelMap?.get("pageId") ?: ""
        val moduleID = modelMap?.get("moduleId") ?: ""
        val contentID = modelMap?.get("contentId") ?: ""
        // This path always reports one exposure, while trackExposeEvent reads the count from the
        // map.
        val exposeCount = 1

        // 可选参数
        val hasBusinessInfo = modelMap?.containsKey("businessInfo") ?: false
        if (hasBusinessInfo) {

        }

        val event = ExposeEvent(categoryID, pageID, moduleID, contentID, exposeCount)
        HiUBT.getInstance().track(event)
    }


    /**
     * Builds a PageViewEvent from categoryId and pageId, with a missing key or null map giving
     * empty strings.
     */
    fun trackPageView(modelMap: HashMap<String, Any>?) {
        try {
            val categoryID = modelMap?.get("categoryId")?.toString() ?: ""
            val pageID = modelMap?.get("pageId")?.toString() ?: ""
            // businessInfo is turned back into text with toString() and parsed as JSON, and each
            // parsed value is stored with toString(), so the event gets a flat map of strings.
            val businessInfo = modelMap?.let {
                if (it.containsKey("businessInfo")) {
                    JSONUtil.parseJsonToMap(it["businessInfo"].toString())
                } else {
                    null
                }
            }

            val pageViewEvent = PageViewEvent(categoryID, pageID)

            // 添加业务信息
            businessInfo?.forEach { (key, value) ->
                pageViewEvent.putBusinessInfo(key, value.toString())
            }

            HiUBT.getInstance().track(pageViewEvent)

        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is only printed and logged, never rethrown, so a failed event does not
            // reach the caller.
            Logger.debug("TrackEventController --> pageViewEvent, ${e.message}")
        }
    }

    /**
     * Follows the same steps as trackPageView but sends a PageViewOutEvent.
     */
    fun trackPageViewOut(modelMap: HashMap<String, Any>?) {
        try {
            val categoryID = modelMap?.get("categoryId")?.toString() ?: ""
            val pageID = modelMap?.get("pageId")?.toString() ?: ""
            val businessInfo = modelMap?.let {
                if (it.containsKey("businessInfo")) {
                    JSONUtil.parseJsonToMap(it["businessInfo"].toString())
                } else {
                    null
                }
            }

            val pageOutViewEvent = PageViewOutEvent(categoryID, pageID)

            // 添加业务信息
            businessInfo?.forEach { (key, value) ->
                pageOutViewEvent.putBusinessInfo(key, value.toString())
            }

            HiUBT.getInstance().track(pageOutViewEvent)

        } catch (e: Exception) {
            e.printStackTrace()
            Logger.debug("TrackEventController --> pageViewEventOut, ${e.message}")
        }
    }

    fun trackExposeEvent(modelMap: HashMap<String, Any>?) {
        try {
            val categoryID = modelMap?.get("categoryId")?.toString() ?: ""
            val pageID = modelMap?.get("pageId")?.toString() ?: ""
            val moduleID = modelMap?.get("moduleId")?.toString() ?: ""
            val contentID = modelMap?.get("contentId")?.toString() ?: ""
            val exposureTimes = modelMap?.get("exposureTimes")?.toString() ?: ""
            val businessInfo = modelMap?.let {
                if (it.containsKey("businessInfo")) {
                    JSONUtil.parseJsonToMap(it["businessInfo"].toString())
                } else {
                    null
                }
            }

            // exposureTimes goes through text so a string or another value works: "3" becomes 3,
            // while an absent value or text like "abc" or "2.5" becomes 0.
            val exposeEvent = ExposeEvent(categoryID, pageID, moduleID, contentID, exposureTimes.toIntOrNull()?:0)

            // 添加业务信息
            businessInfo?.forEach { (key, value) ->
                exposeEvent.putBusinessInfo(key, value.toString())
            }

            HiUBT.getInstance().track(exposeEvent)

        } catch (e: Exception) {
            e.printStackTrace()
            Logger.debug("TrackEventController --> exposeEventTrack, ${e.message}")
        }
    }

    fun trackClickEvent(modelMap: HashMap<String, Any>?) {
        try {
            val categoryID = modelMap?.get("categoryId")?.toString() ?: ""
            val pageID = modelMap?.get("pageId")?.toString() ?: ""
            val buttonName = modelMap?.get("buttonName")?.toString() ?: ""
            val businessInfo = modelMap?.let {
                if (it.containsKey("businessInfo")) {
                    JSONUtil.parseJsonToMap(it["businessInfo"].toString())
                } else {
                    null
                }
            }

            // Unlike trackClickButton, this path also adds the parsed businessInfo entries to the
            // click event.
            val clickEvent = ClickButtonEvent(categoryID, pageID, buttonName)

            // 添加业务信息
            businessInfo?.forEach { (key, value) ->
                clickEvent.putBusinessInfo(key, value.toString())
            }

            HiUBT.getInstance().track(clickEvent)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.debug("TrackEventController --> clickEvent, ${e.message}")
        }
    }
}
