package com.hello.pet.livefeed.fragment.block.live.constants

/**
 * How the live video is laid out: full window, half window, or the small floating window.
 */
enum class PetLivePlayType {
    FULL_WINDOW_TYPE,
    HALF_WINDOW_TYPE,
    SMALL_FULL_WINDOW_TYPE
}
