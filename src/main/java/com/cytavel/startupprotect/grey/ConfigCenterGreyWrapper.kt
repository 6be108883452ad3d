/*
 * Reads grey values from the config center accessor chosen by moduleCode, keyed by
 * message.keyName. The default is returned directly when there is no key, and is otherwise passed
 * to the accessor as its fallback.
 */
package com.cytavel.startupprotect.grey

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 描述：基于ConfigCenter模块的灰度信息
 */
class ConfigCenterGreyWrapper  : GreyConfigInterface{
    /**
     * Read on every lookup, so changing it after construction switches later lookups to another
     * accessor.
     */
    var moduleCode = "Platform"

    constructor(moduleCode: String = "Platform"){
        this.moduleCode = moduleCode
    }


    override fun resolveString(message: StartupGreyMessage, defaultValue: String): String? {
        //使用configCenter
        if(message.keyName == null) {
            return defaultValue
        }
        // keyName is read again here, so it is expected to stay the same as at the null check
        // above.
        return ConfigCenterManager.getInstance()
            .getAccessor(moduleCode)
            .getString(message.keyName!!, defaultValue)
    }

    override fun resolveNumber(message: StartupGreyMessage, defaultValue: Number): Number? {
        if(message.keyName == null) {
            return defaultValue
        }
        return ConfigCenterManager.getInstance()
            .getAccessor(moduleCode)
            .getNumber(message.keyName!!, defaultValue)
    }

    override fun resolveBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean? {
        if(message.keyName == null) {
            return defaultValue
        }
        return ConfigCenterManager.getInstance()
            .getAccessor(moduleCode)
            .getBoolean(message.keyName!!, defaultValue)
    }
}
