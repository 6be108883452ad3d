package com.hello.petplayer

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.google.android.exoplayer2.ExoPlayer
import com.hello.petplayer.impl.PetVideoQoEListener
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.ubt.PetVideoUbt

/**
 * The pet video player the feeds and circle use: data source, playback control, listeners and
 * the video's tracking info. The ExoPlayer-backed implementation is PetExoPlayerImpl.
 */
interface IPlayer {
    fun setUbtVideoInfo(petVideoUbt: PetVideoUbt.VideoInfo)

    fun getUbtVideoInfo(): PetVideoUbt.VideoInfo

    fun setDataSource(path: String)

    fun setDataSource(context: Context, uri: Uri, headers: MutableMap<String, String>)

    fun setDataSource(context: Context, uri: Uri)

    /** Like setDataSource with headers; players that ignore headers keep this default. */
    fun setDataSourceWithHeaders(context: Context, uri: Uri, headers: Map<String, String>) {}

    fun addAnalyticsListener(analyticsListener: PetVideoQoEListener)

    fun addQoEListener(listener: PetVideoQoEListener) {}

    fun getExoPlayer(): ExoPlayer?

    /** The underlying ExoPlayer, to attach to a PlayerView; null when there is none. */
    fun getPlayer(): ExoPlayer? = getExoPlayer()

    fun setPlayWhenReady(playWhenReady: Boolean) {}

    fun prepare() {}

    fun prepareAsync()

    fun setLooping(looping: Boolean)

    fun isLooping(): Boolean

    fun setSurface(surface: Surface?)

    fun setMuted(muted: Boolean)

    fun setSpeed(speed: Float)

    fun setVolume(volume: Float)

    fun isPlaying(): Boolean

    fun getCurrentPosition(): Long

    fun getDuration(): Long

    fun seekTo(position: Long)

    fun start()

    fun stop()

    fun pause()

    fun reset()

    fun release()

    fun setPlayListener(listener: PetPlayListener)

    fun addListener(listener: PetPlayListener) {}

    fun setOnPreparedListener(listener: OnPreparedListener)

    fun setOnVideoSizeChangedListener(listener: OnVideoSizeChangedListener)

    fun setOnErrorListener(listener: OnErrorListener)

    fun setOnCompletionListener(listener: OnCompletionListener)

    interface OnPreparedListener {
        fun onPrepared(player: IPlayer)
    }

    interface OnVideoSizeChangedListener {
        fun onVideoSizeChanged(player: IPlayer, width: Int, height: Int, rotation: Int, ratioX: Float, ratioY: Float)
    }

    interface OnErrorListener {
        fun onError(player: IPlayer, what: Int, message: String?)
    }

    interface OnCompletionListener {
        fun onCompletion(player: IPlayer)
    }
}
