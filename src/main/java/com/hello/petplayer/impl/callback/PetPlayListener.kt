package com.hello.petplayer.impl.callback

import com.google.android.exoplayer2.Player

/** Playback events of a pet player: ExoPlayer's listener, every callback optional. */
interface PetPlayListener : Player.Listener
