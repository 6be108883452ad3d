/*
 * A no-argument function that returns the server environment the EnvironmentManger singleton gives
 * for an empty-string key, or null.
 */
package com.cytavel.rewardad.ext

import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * Desc:获取服务器地址环境
 */
internal class EnvironmentHelperMEnvironment2 : Function0<AbstractBaseServerEnvironment?> {

    override fun invoke(): AbstractBaseServerEnvironment? {
        return EnvironmentManger.getInstance().getServerEnvironment("")
    }
}
