/*
 * Forwards a JS callNative call to the host's callNativeListener. The first array element is
 * turned into a map and passed on through the card context's post, with no reply sent back to JS.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.safeRun
import com.cytavel.magiccube.v2.ext.e
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKCallNativeBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        val magicConfig = getConfig() ?: return
        val callback = array?.getObjectAt(0) ?: return
        // A null result from toMap becomes an empty map, so the listener still fires.
        val params = callback.toMap() ?: HashMap()
        e("callNative >> $params")
        getCard()?.getCardContext()?.post {
            safeRun {
                magicConfig.magicInfo?.callNativeListener?.onCallNative(params)
            }
        }
    }

    override fun bridgeName(): String {
        return "callNative"
    }
}
