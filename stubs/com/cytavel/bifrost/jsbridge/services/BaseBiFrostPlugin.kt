package com.cytavel.bifrost.jsbridge.services

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/** Part of the Bifrost mini-app SDK stand-in: a native plugin a mini-app page calls by its name. */
abstract class BaseBiFrostPlugin {
    abstract fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    )

    /** Called once when the plugin is registered. */
    open fun onInitialized() {}

    /** Called when the plugin is dropped. */
    open fun onFinalized() {}
}
