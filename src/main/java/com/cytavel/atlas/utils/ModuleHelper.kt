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

    private var started = false

    @Synchronized
    fun initModules(application: Application, envTag: String?) {
        if (started) return
        started = true
        val bundle = Bundle().apply { putString("envTag", envTag) }
        HelloRouter.getServices(IModule::class.java).forEach {
            try {
                it.initialize(application, bundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Called when the home page goes: the helper keeps no module instances, and the modules stay started. */
    fun release() {
    }
}
