/*
 * Feeding popup built the same way: the URL comes from sourceUrl or from the preload entry for
 * key, and the parameters come from FeedingAlertData.toParamMap. When the page sends an action,
 * composeActionParams copies the incoming map and stamps the current feedType onto it. So the
 * public mutable data field decides the value sent at action time, not at construction.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity

import com.hello.pet.support.alert.PetAlertPreload

open class PetFeedingAlert(activity: Activity, data: FeedingAlertData, val key: String = "feeding_continue_alert", sourceUrl: String? = null): AbstractWuKongAlert() {

    /**
     * Replacing this after construction does not reload the page; it only changes the feedType
     * added to later action parameters.
     */
    var data = data

    init {
        val url = if (!sourceUrl.isNullOrEmpty()) {
            sourceUrl
        } else {
            PetAlertPreload.getInstance().getUrl(key)
        }
        initLoader(activity, url, data.toParamMap())
    }

    override fun show() {
        waitAlertReady(){
            if(it) {
                // 展示弹窗
                wkInsert?.show()
            }
        }
    }

    override fun composeActionParams(map: Map<String, Any>): Map<String, Any> {
        val tempData = hashMapOf<String, Any>()
        tempData.putAll(map)
        // This overwrites any feedType that the page itself put in the map.
        tempData["feedType"] = this.data.feedType
        return tempData
    }

    override fun dismiss() {
        wkInsert?.dismiss()
    }

    class FeedingAlertData {
        var feedCount :Int = 0
        var status :Int = 0
        var catHouseId: String = ""
        var recordId: String = ""
        var catHouseName: String = ""
        var timestamp: String = ""
        var blockCode: String = ""
        var feedType: Int = 0
        var openRecode: Int = 0
        var repetitionId: String = ""
        var times: String = ""

        var recInfo: String? = null

        /**
         * Keys mirror the property names except recInfo, which is sent as rec_info; it may be
         * null, hence the nullable value type.
         */
        fun toParamMap() : HashMap<String, Any?> {
            return hashMapOf(
                "feedCount" to feedCount,
                "status" to status,
                "catHouseId" to catHouseId,
                "recordId" to recordId,
                "catHouseName" to catHouseName,
                "timestamp" to timestamp,
                "blockCode" to blockCode,
                "feedType" to feedType,
                "openRecode" to openRecode,
                "repetitionId" to repetitionId,
                "times" to times,
                "rec_info" to recInfo
            )
        }
    }
}
