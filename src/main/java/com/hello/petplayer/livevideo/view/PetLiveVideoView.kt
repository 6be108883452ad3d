/*
 * Composite view that inflates a layout holding two renderers: a PetMediaLiveVideoView used as the
 * render surface, and an ExoPlayer PlayerView for regular video. Callers switch between them with
 * showVideoPlayer and hideVideoPlayer, which change only the PlayerView's opacity and visibility
 * and leave the live view untouched.
 */
package com.hello.petplayer.livevideo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerType
import com.hello.pet.media.live.custom.hello.HelloMediaLivePlayer
import com.hello.pet.media.live.widget.PetMediaLiveVideoView
import com.cytavel.publicbundle.logger.Logger
import kotlin.jvm.JvmOverloads

class PetLiveVideoView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0
) : PetMediaLiveVideoView(context, attributeSet, defStyleAttr) {

  /**
   * Assigned in init from the inflated layout; getRenderView returns it, so reading it before init
   * throws.
   */
  private lateinit var liveView: PetMediaLiveVideoView

  private lateinit var videoView: PlayerView


  override fun getRenderView(): View = liveView

  fun fetchLiveView(): PetMediaLiveVideoView {
    return liveView
  }

  fun fetchVideoView(): PlayerView {
    return videoView
  }

  init {
    val rootLayout =
      LayoutInflater.from(context).inflate(R.layout.pet_live_video_view_layout, null, false)
    addView(rootLayout)
    liveView = rootLayout.findViewById(R.id.player_tencent_live)
    videoView = rootLayout.findViewById(R.id.player_exo)
  }

  override fun initRenderView(context: Context?, broadcastType: PetMediaLivePlayerType?) {
    super.initRenderView(context, broadcastType)
  }

  /**
   * Always restores full opacity and makes the PlayerView visible, whatever player is passed.
   */
  fun showVideoPlayer(player: PetMediaLivePlayer ?= null) {
    videoView.alpha = 1f
    if (videoView.visibility != VISIBLE) {
      videoView.visibility = VISIBLE
    }
  }

  fun hideVideoPlayer(player: PetMediaLivePlayer ?= null) {
    videoView.alpha = 0f
    Logger.debugWithTag("mock视频", "设置view中视频隐藏---" + videoView.alpha)
    // Only a HelloMediaLivePlayer removes the view from layout; for any other player, including
    // null, it stays laid out but fully transparent.
    if (player is HelloMediaLivePlayer) {
      videoView.visibility = GONE
    }

  }
}
