/*
 * Forwards each public call to an AniServiceProxy built from the command: play reaches onPause,
 * pause reaches onStop, and create, resume and destroy reach their like-named hooks.
 */
package com.cytavel.pet

import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.proxy.AniServiceProxy

class PetAniEngine(command: AniCommand) {

    private var serviceProxy: AniServiceProxy?

    init {
        serviceProxy = AniServiceProxy(command)
    }

    fun play() {
        serviceProxy?.onPause()
    }

    fun create() {
        serviceProxy?.onCreate()
    }

    fun pause() {
        serviceProxy?.onStop()
    }


    fun resume() {
        serviceProxy?.onResume()
    }


    fun destroy() {
        serviceProxy?.onDestroy()
    }
}
