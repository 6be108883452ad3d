package com.cytavel.userbundle.utils

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.abtest.Tweak

/** The user module's switches in the config center. */
object UserConfigCenterManagerHolder {
    private const val MODULE = "UserModule"

    /** Whether a screenshot offers the help-and-advice window (on unless switched off). */
    fun obtainScreenShotTweak(): Tweak<Boolean> =
        ConfigCenterManager.getInstance().getNamespace(MODULE).getConfigValue("screenShotHelpSwitch", true)
}
