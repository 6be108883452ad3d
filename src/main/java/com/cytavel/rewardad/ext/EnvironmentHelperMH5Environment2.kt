/*
 * A no-argument function returning the H5 environment of EnvironmentHelper.mEnvironment, or null
 * when that is null.
 */
package com.cytavel.rewardad.ext

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment

/**
 * Desc:获取 H5 地址环境
 */
internal class EnvironmentHelperMH5Environment2 : Function0<AbstractH5Environment?> {

    override fun invoke(): AbstractH5Environment? {
        return EnvironmentHelper.mEnvironment?.getH5Environment()
    }
}
