/*
 * A full-screen dialog that plays the introduce video of the given detail. display creates and
 * prepares an autoplaying player only when a video URL exists, then shows the dialog either way. A
 * tap on the video dismisses it, and dismissing releases the player, so resume and pause do
 * nothing until display runs again.
 */
package com.hello.pet.livefeed.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl

/**
 * The "apply for a cat house" block's introduction: a full-screen dialog playing the
 * introduce video of [detail]; it pauses, resumes and releases with its block.
 */
class PetApplyCatHeroVideoDialog(
    context: Context,
    private val detail: PetBlockApplyCatHeroDetail?
) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    var adSource: String? = null

    private val playerView = PlayerView(context)
    private var player: PetExoPlayerImpl? = null

    init {
        setContentView(playerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        playerView.setOnClickListener { dismiss() }
        setOnDismissListener { release() }
    }

    fun display() {
        val url = detail?.introduceInfo?.introduceVideoUrl
        if (!url.isNullOrEmpty()) {
            player = PetExoPlayerImpl(context, PlayerParams().apply { autoPlay = true }).also {
                playerView.player = it.getPlayer()
                it.setDataSource(url)
                it.prepare()
            }
        }
        show()
    }

    fun resume() {
        // Restarts only while the dialog is showing, so a hidden dialog stays silent.
        if (isShowing) player?.start()
    }

    fun pause() {
        player?.pause()
    }

    fun release() {
        player?.release()
        player = null
        playerView.player = null
    }
}
