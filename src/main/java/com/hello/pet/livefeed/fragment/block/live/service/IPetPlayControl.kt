/*
 * Gives access to the live video player, which may be null.
 */
package com.hello.pet.livefeed.fragment.block.live.service

import com.hello.petplayer.livevideo.PetLiveVideoPlayer

interface IPetPlayControl {

    fun fetchPlayControl(): PetLiveVideoPlayer?
}
