/*
 * Mutable playback state codes for idle, buffering, ready and ended, reachable from Java as static
 * getters and setters.
 */
package com.hello.petplayer.impl

/**
 * 播放状态值，可在运行时修改
 */
class PetPlayStatus {

    companion object{
        @JvmStatic
        var statusIdle = 1
        @JvmStatic
        var statusBuffering = 2
        @JvmStatic
        var statusReady = 3
        @JvmStatic
        var statusEnded = 4
    }
}
