package com.cytavel.taskcenter.ext

import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/** The task center's environment: the gateway's current server environment (and its H5 roots). */
object EnvironmentHelper {
    fun getEnvironment(): AbstractBaseServerEnvironment? = EnvironmentManger.getInstance().getServerEnvironment("")
}
