package com.cytavel.atlas.utils

import android.app.Application
import android.os.Bundle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule

/**
 * Starts the business modules registered as [IModule] services once per process, with the app's
 * environment tag (a module falls back to its own default when it is null).
 */
object ModuleHelper {

    private var modules: List<IModule>? = null
    private var started = false

    @Synchronized
    fun initModules(application: Application, envTag: String?) {
        if (started) return
        started = true
        val bundle = Bundle().apply { putString("envTag", envTag) }
        modules = HelloRouter.getServices(IModule::class.java).onEach {
            try {
                it.initialize(application, bundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Drops the module instances the home page kept; the modules stay started. */
    fun release() {
        modules = null
    }
}
