/*
 * Base lifecycle for animation players: every hook is an empty open method, so subclasses override
 * only what they need, with command holding their settings.
 */
package com.cytavel.pet.proxy

import com.cytavel.pet.model.AniCommand

abstract class AniService {
    var command: AniCommand? = null
    protected open fun onCreate() {

    }

    open fun onStart(){

    }

    open fun onPause(){

    }
    open fun onStop(){

    }

    open fun onResume(){

    }
    open fun onRelease(){

    }

    protected open fun onDestroy(){

    }

    protected open fun buildAniInstance(){}

}
