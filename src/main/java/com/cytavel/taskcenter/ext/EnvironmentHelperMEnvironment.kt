/*
 * Provides a function object that, when invoked, asks the EnvironmentManger singleton for a server
 * environment and returns it, possibly null.
 */
package com.cytavel.taskcenter.ext

import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

private object EnvironmentHelperMEnvironment : () -> AbstractBaseServerEnvironment? {

    override fun invoke(): AbstractBaseServerEnvironment? {
        return EnvironmentManger.getInstance().getServerEnvironment("")
    }
}
