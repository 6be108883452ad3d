/*
 * Binds the given player to a PlayerView, hides all playback controls and loops a bundled video
 * chosen by TimeWindowChecker for day or night. setupAndPlay runs reset, setDataSource, prepare
 * and start in that order. An exception at any step silently stops the rest.
 */
package com.hello.pet.livefeed.utils

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.petplayer.IPlayer

class PetVideoPlayUtils(videoPlayer: IPlayer, playView: PlayerView) {
    private val player: IPlayer = videoPlayer
    private val playerView: PlayerView = playView


    fun setupAndPlay() {
        try {
            // 将播放器实例设置到播放器视图中
            playerView?.player = player?.getPlayer()
            // Repeat-all mode makes the single video loop without end.
            player?.getPlayer()?.repeatMode = Player.REPEAT_MODE_ALL

            // Zoom mode fills the view while keeping the aspect ratio, cropping whatever
            // overflows.
            playerView?.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            playerView?.controllerAutoShow = false
            playerView?.hideController()
            // Turning off the controller keeps the control overlay from showing at all; the button
            // settings below only hide individual controls.
            playerView?.useController = false
            playerView?.controllerHideOnTouch = true
            playerView?.controllerAutoShow = false
            playerView?.setShowRewindButton(false) // 隐藏快退按钮
            playerView?.setShowFastForwardButton(false) // 隐藏快进按钮
            playerView?.setShowNextButton(false) // 隐藏下一首按钮
            playerView?.setShowPreviousButton(false) // 隐藏上一首按钮
            playerView?.setShowMultiWindowTimeBar(false)
            // 选择日间或夜间视频
            val videoPath = if (TimeWindowChecker.isDaytime()) {
                "asset:///pet_find_map_light.mp4"
            } else {
                "asset:///pet_find_map_night.mp4"
            }

            // 重置播放器并设置视频路径
            player.reset()
            // The source is set after reset, so a repeated call replaces the previous video;
            // prepare must run before start.
            player.setDataSource(videoPath)
            player.prepare()

            // 开始播放
            player.start()
        } catch (e: java.lang.Exception) {

        }
    }
}
