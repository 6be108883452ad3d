/*
 * Receives ExoPlayer AnalyticsListener callbacks about playback quality: first frame, metadata,
 * volume, dropped frames, video size, bandwidth, seeks and media loads. Each override first calls
 * the interface's default implementation and otherwise carries a note naming its event.
 */
package com.hello.petplayer.impl

import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.video.VideoSize

/**
 * Video qoe listener
 */
class PetVideoQoEListener : AnalyticsListener {
    val TAG = "PetVideoQoEListener"

    /**
     * output is the object the frame was rendered to, such as a Surface; renderTimeMs is the
     * elapsed realtime at which that first frame was rendered.
     */
    override fun onRenderedFirstFrame(
        eventTime: AnalyticsListener.EventTime,
        output: Any,
        renderTimeMs: Long
    ) {
        super.onRenderedFirstFrame(eventTime, output, renderTimeMs)
        //首帧渲染
    }

    override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {
        super.onMetadata(eventTime, metadata)
        //meta数据
    }

    override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime, volume: Float) {
        super.onVolumeChanged(eventTime, volume)
        //音量改变
    }

    /**
     * droppedFrames counts the frames dropped since the previous report, and elapsedMs is the span
     * over which they were dropped.
     */
    override fun onDroppedVideoFrames(
        eventTime: AnalyticsListener.EventTime,
        droppedFrames: Int,
        elapsedMs: Long
    ) {
        super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
        //视频掉帧数和耗时
    }

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
        super.onVideoSizeChanged(eventTime, videoSize)
        //视频大小改变
    }


    /**
     * bitrateEstimate is in bits per second; totalLoadTimeMs and totalBytesLoaded are the load
     * time and bytes behind this estimate.
     */
    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
        //网络带宽变化
    }

    override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {
        super.onSeekStarted(eventTime)
        //开始seeking
    }

    fun onSeekProcessed(eventTime: AnalyticsListener.EventTime) {
        //seeking完成
    }

    /**
     * loadEventInfo describes the load itself, such as its data spec and URI, while mediaLoadData
     * describes the media being fetched, such as data type and track.
     */
    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)
        //媒体资源加载完成
    }

    fun onDecoderEnabled(
        eventTime: AnalyticsListener.EventTime,
        trackType: Int,
        decoderCounters: DecoderCounters
    ) {
        //解码器加载完成
    }
}
