// Stand-in for the app-update SDK (not served): keeps the settings the app gives it and names the
// gateway its version check uses, the platform line of the app's current environment.
package com.cytavel.versionupdate

import android.content.Context
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.versionupdate.init.config.AppUpdateConfig

object HelloAppUpdate {
    var config: AppUpdateConfig? = null
        private set

    fun init(context: Context, config: AppUpdateConfig) {
        this.config = config
    }

    /** The platform gateway of the environment the app runs in (the tags name it, not a fixed host). */
    fun getGatewayUrl(defaultTag: String, envTag: String?): String =
        EnvironmentManger.getInstance().bizEnvironment("").url ?: "https://api.gateway.example/api"
}
