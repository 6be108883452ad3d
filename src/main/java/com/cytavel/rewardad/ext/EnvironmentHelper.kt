package com.cytavel.rewardad.ext

import com.cytavel.android.component.envrionment.AbstractAppEnvironment

/** The app environment the reward module reads its H5 addresses from (null until set). */
internal object EnvironmentHelper {
    var mEnvironment: AbstractAppEnvironment? = null
}
