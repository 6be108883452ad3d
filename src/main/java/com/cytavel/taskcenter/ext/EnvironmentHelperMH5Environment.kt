/*
 * Function object returning the H5 environment of EnvironmentHelper's current environment, or null
 * when there is no environment.
 */
package com.cytavel.taskcenter.ext

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment

private object EnvironmentHelperMH5Environment : () -> AbstractH5Environment? {

    override fun invoke(): AbstractH5Environment? {
        return EnvironmentHelper.getEnvironment()?.getH5Environment()
    }

}
