/*
 * Opens the custom-service web page and starts third-party authorization for IUserCustomService.
 * Both open methods share buildUrl, which puts type first in an ordered map, appends any caller
 * params and lets UserH5EnvHelper attach them to an H5 address that WebStarter then loads.
 */
package com.cytavel.userbundle.remote.service.customservice

import android.app.Activity
import android.content.Context

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.user.service.services.customservice.IUserCustomService
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.cytavel.userbundle.environment.UserH5EnvHelper

class CustomServiceImpl : IUserCustomService {

    private fun buildUrl(type: Int, params: Map<String, String>? = null): String {
        val linkedHashMap: MutableMap<String, String> = LinkedHashMap()
        linkedHashMap["type"] = type.toString()
        // Caller params come after type, so a params key "type" overwrites it: type 3 with
        // {"type":"x"} sends x.
        params?.let {
            linkedHashMap.putAll(it)
        }
        return UserH5EnvHelper.addParams(UserH5EnvHelper.getH5Url("https://m.rideshare.example/", "AppHelloBikeReactH5"), linkedHashMap)
    }

    override fun openCustomService(context: Context, type: Int) {
        WebStarter.with(context).url(buildUrl(type)).start()
    }

    override fun openCustomServiceWithParams(context: Context, type: Int, params: Map<String, String>) {
        WebStarter.with(context).url(buildUrl(type, params)).start()
    }

    override fun startThirdAuth(context: Context, type: Int) {
        // Other contexts are silently ignored, because UserThirdAuthManager is built from an
        // Activity.
        if (context is Activity) {
            UserThirdAuthManager(context).start(type)
        }
    }
}
