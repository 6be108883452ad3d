package com.cytavel.userbundle.utils

import com.cytavel.user.service.actions.model.UserModuleInitConfig

/** Holds the init config the user module was started with. */
object UserModuleConfigInstance {
    private var config: UserModuleInitConfig? = null

    @JvmStatic
    fun getConfig(): UserModuleInitConfig? = config

    fun setConfig(config: UserModuleInitConfig?) {
        this.config = config
    }
}
