package com.hello.petplayer.livevideo

import android.content.Context
import com.hello.pet.media.live.PetLivePlayerConfig
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerBuilder
import com.hello.pet.media.live.PetMediaLivePlayerObserver
import com.hello.pet.media.live.custom.tencent.TencentMediaLivePlayer
import com.hello.pet.media.live.widget.PetMediaLiveVideoView

/**
 * Holds the live-stream player of a live video player and passes the live calls to it. The engine
 * is chosen once, when the player is built: Tencent when [isTencentLive] says so, else the
 * configured default.
 */
abstract class PetLiveMiddlePlayer(context: Context) {

    protected val player: PetMediaLivePlayer = if (isTencentLive()) {
        TencentMediaLivePlayer(context)
    } else {
        PetMediaLivePlayerBuilder.createDefaultPlayer(context)
    }

    /** True when the live stream must play on the Tencent engine. */
    open fun isTencentLive(): Boolean = PetLivePlayerConfig.shouldUseTencentPlayer()

    open fun getProductor(): String = player.productor

    open fun setObserver(observer: PetMediaLivePlayerObserver?) {
        player.setObserver(observer)
    }

    open fun setRenderView(view: PetMediaLiveVideoView): Int = player.setRenderView(view)

    open fun startLivePlay(url: String?): Int = player.startLivePlay(url)

    open fun stopPlay(): Int = player.stopPlay()

    open fun snapshot(): Int = player.snapshot()

    open fun pauseAudio(): Int = player.pauseAudio()

    open fun resumeAudio(): Int = player.resumeAudio()

    open fun setProperty(key: String, value: Any?): Int = player.setProperty(key, value)

    open fun setCacheParams(minCacheTime: Float, maxCacheTime: Float): Int =
        player.setCacheParams(minCacheTime, maxCacheTime)

    open fun onDestroy() {
        player.stopPlay()
    }

    /** Moves the live stream to camera [second] (the stream index). */
    fun seekTo(second: Int?) {
        setChangeCameraSeek(second)
    }

    /** A camera switch of the live stream: [seekValue] is the new camera position. */
    abstract fun setChangeCameraSeek(seekValue: Int?)

    /** The name of what is being played, safe to log ("" when unknown). */
    abstract fun getSafeIdentityName(): String
}
