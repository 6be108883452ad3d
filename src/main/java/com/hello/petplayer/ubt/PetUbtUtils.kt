/*
 * Debug-log and mock-video analytics helpers that live in a companion object, so their state is
 * shared by the whole process. roomId decides whether reportMockVideo sends anything.
 * lastSwitchTime measures the gap between logMockSwitch calls. loadStartTime is sent as the trace
 * id. eventStartTime is set by setStartTime and read by event. None of this state is synchronized.
 */
package com.hello.petplayer.ubt

import com.alibaba.fastjson.JSON
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger

class PetUbtUtils {

    companion object {
        @JvmStatic
        var roomId: String? = null
        @JvmStatic
        var lastSwitchTime: Long = System.currentTimeMillis()
        @JvmStatic
        var loadStartTime = System.currentTimeMillis()

        fun logLiveInfo(petLiveUbt: PetLiveUbt.PetUbtLiveInfo) {
            Logger.debugWithTag("直播埋点精简", "直播类型---code:" + petLiveUbt.code +
                    "-首帧时长(用户视角)：" + petLiveUbt.userFirstFrameTime +
                    "--首帧时长：" + petLiveUbt.firstFrameTime +
                    "-用户视角停留时长：" + petLiveUbt.userStayTime +
                    "-非用户视角的停留时长：" + petLiveUbt.stayTime +
                    "连接时长：" + petLiveUbt.connectTime + "--摄像头视角:" + petLiveUbt.cameraView + "---播放器类型：" + petLiveUbt.playerType + "猫屋：" + petLiveUbt.catHouseId)
        }

        fun logVideoInfo(videoInfo: PetVideoUbt.VideoInfo) {
            Logger.debugWithTag("直播埋点精简", "视频类型---code:" + videoInfo.code +
                    "-首帧时长(用户视角)：" + videoInfo.userFirstFrameTime +
                    "--首帧时长：" + videoInfo.firstFrameTime +
                    "-用户视角停留时长：" + videoInfo.userFirstFrameTime +
                    "-非用户视角的停留时长：" + videoInfo.firstFrameTime + "  loadTimeFromPreLoad:" +
                    videoInfo.loadTimeFromPreLoad + "---版本:" + videoInfo.version + " --hasbury:" + videoInfo.hasBury + "猫屋：" + videoInfo.catHouseId + "-")
        }

        fun logMockSwitch(tag: String) {
            // The gap is computed before lastSwitchTime is updated: a previous call at 1000 and
            // this one at 1250 log 250.
            Logger.debugWithTag("mock切换直播", tag + "-" + "时间：" + System.currentTimeMillis() + "-毫秒间隔：" + (System.currentTimeMillis() - lastSwitchTime))
            lastSwitchTime = System.currentTimeMillis()
        }

        /**
         * It starts at 0, so calling event before setStartTime logs the current epoch milliseconds
         * as the elapsed time.
         */
        private var eventStartTime: Long = 0

        /** Starts timing a step; [event] logs the time spent since then. */
        fun setStartTime(time: Long) {
            eventStartTime = time
        }

        fun event(name: String) {
            // The name is joined to the number with no separator.
            Logger.debugWithTag("耗时", name + (System.currentTimeMillis() - eventStartTime) + "ms")
        }

        fun logMockType(type: String) {
            Logger.debugWithTag("mock切换直播", "$type---时间:" + System.currentTimeMillis())
        }

        /**
         * mock视频播放相关事件上报
         */
        fun reportMockVideo(type: Int, name: String? = "", catHouseId: String? = "", url: String? = "",
                            code: String? = "", msg: String? = "") {
            // A null or empty roomId drops the report silently, so no event and no log.
            if (roomId.isNullOrEmpty()) return
            val event = BasePointUbtEvent("pet_mock_video", "miaowa")
            val map = hashMapOf<String, String?>()
            map["name"] = name
            map["catHouseId"] = catHouseId
            map["type"] = type.toString()
            map["url"] = url
            map["code"] = code
            map["msg"] = msg
            // Every event shares the same trace id until loadStartTime is set again.
            map["traceId"] = loadStartTime.toString()

            event.putAllBusinessInfo(map)
            Logger.debugWithTag("mock视频埋点跟踪", JSON.toJSONString(map))
            HiUBT.getInstance().track(event)
            // This event is still sent, but a type above 2 clears roomId, so later reports are
            // dropped until roomId is set again; types 0 to 2 leave it as it is.
            if (type > 2) {
                roomId = null
            }
        }
    }

}
