/*
 * Closes the card host through the config's customerOperationHandler when JS calls dismiss,
 * ignoring all arguments and doing nothing unless the context is valid, is an Activity and a
 * config exists.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKDismissBridge : BaseCardWKBridge(), IWKVoidBridge {
    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        if (getContext() !is Activity) {
            return
        }
        val magicConfig = getConfig() ?: return
        magicConfig.magicInfo?.customerOperationHandler?.close()
    }

    override fun bridgeName(): String {
        return "dismiss"
    }
}
