/*
 * Collects one snapshot of live-stream player statistics and stall figures, then sends them as a
 * single analytics event. applyStatistics copies the player statistics into the fields.
 * reportBlock always sends the summary values and adds the detailed metrics only when a stall
 * shows up. Call applyStatistics before reportBlock, or the details will be zeros or old values.
 * reportBlock reads the summary values and liveBlockTime from its argument, but the detailed
 * metrics and the block rates from the instance it is called on.
 */
package com.hello.petplayer.ubt

import com.alibaba.fastjson.JSON
import com.hello.pet.media.live.PetMediaLiveDef
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger

class PetLiveBlockUbt {

    /**
     * A null statistics object, or a null value in it, sets the matching field to 0, so old values
     * do not carry over. audioPacketLoss is not assigned here.
     */
    fun applyStatistics(statistics: PetMediaLiveDef.PetLivePlayerStatistics?) {
        appCpu = statistics?.appCpu ?: 0
        systemCpu = statistics?.systemCpu ?: 0
        networkDelay = statistics?.networkDelay ?: 0
        decodeTime = statistics?.decodeTime ?: 0
        fps = statistics?.fps ?: 0
        videoBitrate = statistics?.videoBitrate ?: 0
        audioBitrate = statistics?.audioBitrate ?: 0
        videoPacketLoss = statistics?.videoPacketLoss ?: 0
        jitterBufferDelay = statistics?.jitterBufferDelay ?: 0
        audioTotalBlockTime = statistics?.audioTotalBlockTime ?: 0
        audioBlockRate = statistics?.audioBlockRate ?: 0
        videoTotalBlockTime = statistics?.videoTotalBlockTime ?: 0
        videoBlockRate = statistics?.videoBlockRate ?: 0
        rtt = statistics?.rtt ?: 0
    }

    /**
     * The default is 25 * 60 = 1500.
     */
    var playAllTime: Int = 25 * 60      //播放时长
    var liveBlockTime: Int = 0   //累计卡顿时长
    var liveBlockRate: Float? = 0f      //卡顿率
    var streamName: String? = null   //流名
    var catHouseId: String? = null   //站点信息
    var producer: String? = null  //播放器类型

    var status: Int? = 0       //直播流的状态
    var appCpu: Int = 0     //正在使用播放器的 App 程序的 CPU 使用率
    var systemCpu: Int = 0   //系统的 CPU 使用率
    var networkDelay: Int = 0  //网络延迟
    var decodeTime: Int = 0
    var fps: Int = 0
    var videoBitrate: Int = 0
    var audioBitrate: Int = 0
    var audioPacketLoss: Int = 0
    var videoPacketLoss: Int = 0
    var jitterBufferDelay: Int = 0
    var audioTotalBlockTime: Int = 0
    var audioBlockRate: Int = 0
    var videoTotalBlockTime: Int = 0
    var videoBlockRate: Int = 0
    var rtt: Int = 0

    fun reportBlock(petLiveBlockUbt: PetLiveBlockUbt) {
        val event = BasePointUbtEvent("apm_live_block_play", "miaowa")  //  直播卡顿上报
        event.addProperty("live_play_all_time", petLiveBlockUbt.playAllTime.toString())
        event.addProperty("live_block_time", petLiveBlockUbt.liveBlockTime.toString())
        // Nullable fields go through toString, so a null is sent as the text "null" and the
        // property is still added.
        event.addProperty("name", petLiveBlockUbt.streamName.toString())
        event.addProperty("cat_house_id", petLiveBlockUbt.catHouseId.toString())
        event.addProperty("producer", petLiveBlockUbt.producer.toString())  //播放器
        event.addProperty("live_block_rate", petLiveBlockUbt.liveBlockRate.toString())
        //卡顿或卡顿率
        if (videoBlockRate > 0 || audioBlockRate > 0 || petLiveBlockUbt.liveBlockTime > 0) {
            event.addProperty("appCpu", appCpu.toString())
            event.addProperty("systemCpu", systemCpu.toString())
            event.addProperty("fps", fps.toString())
            event.addProperty("videoBitrate", videoBitrate.toString())
            event.addProperty("audioBitrate", audioBitrate.toString())
            event.addProperty("videoPacketLoss", videoPacketLoss.toString())
            event.addProperty("audioPacketLoss", audioPacketLoss.toString())
            event.addProperty("jitterBufferDelay", jitterBufferDelay.toString())
            event.addProperty("audioTotalBlockTime", audioTotalBlockTime.toString())
            event.addProperty("videoTotalBlockTime", videoTotalBlockTime.toString())
            event.addProperty("videoBlockRate", videoBlockRate.toString())
            event.addProperty("audioBlockRate", audioBlockRate.toString())
            event.addProperty("rtt", rtt.toString())
        }
        HiUBT.getInstance().track(event)
        // Runs after track. The log serializes the whole argument object with fastjson, not just
        // the values that were sent.
        Logger.debugWithTag("卡顿率统计", "${petLiveBlockUbt.streamName}----" + JSON.toJSONString(petLiveBlockUbt))
    }

}
