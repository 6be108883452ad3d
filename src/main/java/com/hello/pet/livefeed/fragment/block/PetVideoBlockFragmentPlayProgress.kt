package com.hello.pet.livefeed.fragment.block

import android.widget.SeekBar

import com.hello.pet.R

// Syncs the seek bar with the player position while playing, then continues with playProgress().
suspend inline fun PetVideoBlockFragment.playProgressOnce() {
        player?.let {
            // Returning here skips playProgress(), so the progress loop stops.
            if (!it.isPlaying()) {
                return
            }
            // Skipped while the user drags the bar, so the player doesn't override the drag.
            if (!isTouchProgressBar) {
                val progress = it.getCurrentPosition().toInt()
                mRootView.findViewById<SeekBar>(R.id.seek_bar).progress = progress
            }
            playProgress()
        }
    }
