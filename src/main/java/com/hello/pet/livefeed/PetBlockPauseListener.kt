package com.hello.pet.livefeed

/**
 * Told when the feed page holding the blocks pauses.
 */
interface PetBlockPauseListener {
    fun onPause()
}
