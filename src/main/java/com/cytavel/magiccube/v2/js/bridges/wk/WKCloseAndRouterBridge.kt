/*
 * Optionally routes, then closes. When the context is a valid Activity and a config exists, a
 * string first argument goes to the shared router's navigator, and then customerOperationHandler
 * closes.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKCloseAndRouterBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        if (getContext() !is Activity) {
            return
        }
        val magicConfig = getConfig() ?: return
        // A missing first value stops the call, so close needs some argument even when that
        // argument is not a string.
        val value = array?.getValueAt(0) ?: return
        if (value is String) {
            MagicCube.starter.router?.navigator(value)
        }
        magicConfig.magicInfo?.customerOperationHandler?.close()
    }

    override fun bridgeName(): String {
        return "closeAndRouter"
    }
}
