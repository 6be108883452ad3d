/*
 * At construction, inflates a layout holding an ExoPlayer PlayerView into the command's container.
 * onPause and reset have empty bodies, so nothing is ever played.
 */
package com.cytavel.pet.core

import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.cytavel.pet.proxy.AniService

class AniVideoService : AniService() {

    var playerView: PlayerView? = null

    init {

        // This class never assigns command, so the context and container used here are whatever
        // AniService's own initialisation gives it. Any exception leaves playerView null.
        try {
            //inflate container
            val container = LayoutInflater.from(command?.context).inflate(
                R.layout.pet_video_view_layout, null
            ) as LinearLayout
            //add layout to container
            this.command?.container?.addView(container)
            playerView =
                container?.findViewById<PlayerView>(R.id.pet_ani_player_view)

        } catch (e: java.lang.Exception) {

        }
    }

    override fun onPause() {
    }

    private fun reset() {

    }

}
