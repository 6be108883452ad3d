package com.cytavel.userbundle.environment

import com.cytavel.gateway.EnvironmentManger
import com.cytavel.userbundle.environment.h5.UserH5Environment

/** Pages of the user module's H5 site (root of the app's environment) by path. */
object UserH5Helper {
    @JvmStatic
    fun getUrl(path: String): String = UserH5Environment(EnvironmentManger.instance.environment).buildRootUrl(path)
}
