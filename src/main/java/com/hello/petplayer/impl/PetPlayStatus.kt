package com.hello.petplayer.impl

/**
 * 播放状态值，可在运行时修改
 */
class PetPlayStatus {

    /**
     * Vars, not constants: compare against these fields, never literal numbers.
     */
    companion object{
        @JvmStatic
        var statusOne = 1
        @JvmStatic
        var statusTwo = 2
        @JvmStatic
        var statusThree = 3
        @JvmStatic
        var statusFour = 4
    }
}
