/*
 * PetUbtLiveInfo gathers the fields of one live play. report turns it into a fastjson map of its
 * properties and sends each non-null value, as text, as a param of one point event.
 */
package com.hello.petplayer.ubt

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Tracking of one live-stream play: request, connect and first-frame timings (ms, as text),
 * player and camera, and its result code.
 */
object PetLiveUbt {
    const val EVENT_ID = "pet_live_play"

    const val TYPE_LIVE = "live"
    const val TYPE_ERROR = "error"

    /** errorCode before the play has an outcome. */
    const val CODE_PENDING = "-1"
    /** The user left before the first frame. */
    const val CODE_EXIT = "-2"
    /** The camera was switched. */
    const val CODE_CAMERA_CHANGE = "-3"

    /**
     * Its property names become the event's param keys through fastjson, so renaming a property
     * changes the reported key.
     */
    class PetUbtLiveInfo {
        var eventType: String? = null
        var streamLink: String? = null
        var streamIndex: String? = null
        var onlineNum: Int = 0
        var identityName: String? = null
        var identityId: String? = null
        var sourceScene: String? = null
        var enterDuration: String? = null
        var enterTime: Long = 0
        var startPlayTime: Long = 0
        var startTime: Long = 0
        var requestTime: Long = 0
        var action: String? = null
        var playType: Int? = null
        var catHouseId: String? = null
        var catHouseName: String? = null
        var cameraView: String? = null
        var cameraSeek: String? = null
        var playerType: Int? = null
        var productor: String? = null
        var brand: String? = null

        var requestStartTime: Long = 0
        var firstScreenStartTime: Long = 0
        var connectTime: Long = 0

        var requestDuration: String? = null
        var connectDuration: String? = null
        var connectToFrameDuration: String? = null
        var firstFrameDuration: String? = null
        var firstScreenDuration: String? = null
        var renderDuration: String? = null
        var firstFrameTime: String? = null
        var userFirstFrameTime: String? = null
        var stayTime: String? = null
        var userStayTime: String? = null

        var code: String? = null
        /**
         * This field starts at CODE_PENDING, so an event sent before any outcome is set carries
         * "-1".
         */
        var errorCode: String? = CODE_PENDING
        var errorMsg: String? = null
        var errorExtra: String? = null
    }

    @JvmStatic
    fun report(info: PetUbtLiveInfo?) {
        // A null info sends nothing.
        if (info == null) return
        val event = BasePointUbtEvent(EVENT_ID, "miaowa")
        // If the object does not serialize to a JSONObject, nothing is tracked.
        val fields = JSON.toJSON(info) as? JSONObject ?: return
        for ((key, value) in fields) {
            // Null fields are left out. Primitive fields are never null, so they are always sent:
            // for example, onlineNum 12 is sent as "12", and a requestTime that was never set is
            // sent as "0".
            if (value != null) event.putParam(key, value.toString())
        }
        HiUBT.getInstance().track(event)
    }

    /**
     * Sends the same event as report.
     */
    @JvmStatic
    fun reportLiveInfo(info: PetUbtLiveInfo?) = report(info)
}
