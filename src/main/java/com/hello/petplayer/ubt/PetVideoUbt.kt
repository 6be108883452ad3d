package com.hello.petplayer.ubt

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Tracking of one short-video play: its timings (ms), result and source, sent as one point
 * event when the play succeeds or fails.
 */
object PetVideoUbt {
    const val EVENT_ID = "pet_video_play"

    /** Result/exit code of a play the user left before it started. */
    const val CODE_EXIT = "-1"

    class VideoInfo {
        var videoUrl: String? = null
        var sourceName: String? = null
        var statusCode: String? = null
        var playerCreateFlag: Int = 0
        var stayDuration: Long = 0
        var prepareDuration: Long = 0
        var streamName: String? = null
        var catHouseId: String? = null
        var catHouseName: String? = null
        var contentId: String? = null
        var sourceType: Int? = null
        var sceneType: String? = null
        var playerType: Int? = null
        var isLive: Boolean = false
        var isVideoPlayer: Boolean = false
        var isCircle: Boolean = false
        var fromCache: Boolean = false
        var version: String? = null

        var startTime: Long = 0
        var playStartTime: Long = 0
        var prepareStartTime: Long = 0
        var loadStartTime: Long = 0
        var firstFrameStartTime: Long = 0
        var resumeTime: Long = 0
        var preloadTime: Long = 0

        var playCostTime: Long = 0
        var prepareCostTime: Long = 0
        var loadCostTime: Long = 0
        var playDuration: Long = 0
        var resumeDuration: Long = 0
        var firstFrameDuration: Long = 0
        var firstFrameTime: Long = 0
        var userFirstFrameTime: Long = 0
        var loadTimeFromPreLoad: Long = 0

        /** "0" success, else the player's error code. */
        var resultCode: String? = null
        var code: String? = null
        var exitCode: String? = null
        var errorCode: String? = null
        var errorMsg: String? = null
        var errorMessage: String? = null
        /** 1 fine, 0 the cache could not be used. */
        var status: Int = 1

        /** Set once the play was sent, so it is sent once. */
        var reported: Boolean = false
        var hasBury: Boolean = false
        var extraInfo: String? = null

        /** When this info was made; the first-frame cost counts from here. */
        var createTime: Long = System.currentTimeMillis()
        var firstFrameCost: Long = 0
        var preloadCost: Long = 0
        var playStartCost: Long = 0
        var nickname: String? = null
        var pageSource: String? = null
        /** 1 when the video cache experiment is on, else 0. */
        var abGroup: Int = 0
        var scene: Int = 0
        var url: String? = null
        var isFullScreen: Boolean = false
        var playerName: String? = null
    }

    @JvmStatic
    fun report(info: VideoInfo?) {
        if (info == null) return
        info.hasBury = true
        val event = BasePointUbtEvent(EVENT_ID, "miaowa")
        val fields = JSON.toJSON(info) as? JSONObject ?: return
        for ((key, value) in fields) {
            if (value != null) event.putParam(key, value.toString())
        }
        HiUBT.getInstance().track(event)
    }

    /** Reports a failure of the cache or player set-up with its code and message. */
    @JvmStatic
    fun reportError(info: VideoInfo?, code: String, msg: String) {
        val target = info ?: VideoInfo()
        target.errorCode = code
        target.errorMsg = msg
        target.status = 0
        report(target)
    }
}
