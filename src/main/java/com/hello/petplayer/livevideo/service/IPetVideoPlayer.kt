/*
 * Contract for a pet video player that combines playback control (URL, play, stop, seek, mute,
 * display mode, lifecycle), playability and status-code checks, UBT live info, and callback
 * registration. registerExtraInfo and the three listener setters return PetLiveVideoPlayer rather
 * than the interface, so chained calls continue on that concrete class.
 */
package com.hello.petplayer.livevideo.service

import android.graphics.Bitmap
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.ubt.PetLiveUbt

interface IPetVideoPlayer {

  fun getStatusCode(playableStatus: Int?): Int

  fun getPlayerCode(url: String?, id: Int?): Int

  fun checkPlayable(url: String?, id: Int?): Boolean

  fun setUbtLiveInfo(ubtLiveInfo: PetLiveUbt.PetUbtLiveInfo)

  fun setSizeChangeListener(sizeChangedCallback: ((Int?, Int?) -> Unit)?)

  fun getUbtLiveInfo(): PetLiveUbt.PetUbtLiveInfo

  fun setMuted(isMuted: Boolean)

  fun setVideoUrl(url: String?)

  fun play()

  fun stop()

  fun isPlaying(): Boolean

  /**
   * Nullable, unlike getDuration, so implementations may report no position.
   */
  fun getCurrentPosition(): Int?

  fun release()

  fun resume()

  fun reset()

  fun setDisplayMode(displayMode: Int)

  fun getDuration(): Int

  /**
   * Takes a nullable value, so implementations must decide what a null seek does.
   */
  fun seekTo(second: Int?)

  fun registerExtraInfo(extraInfo: IRegisterExtraInfo) : PetLiveVideoPlayer

  fun getPlayerId(): String?

  fun destroy()

  fun recycle()

  fun setPlayStateListener(listener: (isPlaying: Boolean) -> Unit) : PetLiveVideoPlayer

  fun setErrorListener(listener: (isPlaying: Boolean, error: Int?) -> Unit) : PetLiveVideoPlayer

  fun setSnapshotListener(listener: (Bitmap?) -> Unit) : PetLiveVideoPlayer

  fun getMediaPlayer() : PetMediaLivePlayer

}
