/*
 * Adapts a named JS call to a lazily built ICardJSBridge. Once the card context, card, config and
 * data are all present, the first array element becomes both the args and the callback object.
 * Show and hide events reach the delegate after the base class handles them.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKBridgeWrapper(
    private val key: String,
    clz: Class<out ICardJSBridge>
) : BaseCardWKBridge(), IWKVoidBridge {

    /**
     * Built on first invoke, onShow or onHide through the class's no-argument constructor.
     */
    private val cardWKBridge: ICardJSBridge by lazy {
        clz.newInstance()
    }

    override fun bridgeName(): String {
        return key
    }

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isContextValid()) {
            return
        }
        getCard() ?: return
        getConfig() ?: return
        getData() ?: return
        // An empty array stops the call here, but a null array passes and the delegate gets null
        // args and a null callback.
        if (array?.length == 0) {
            return
        }

        val callback = array?.getObjectAt(0)

        cardWKBridge.invoke(JSBridgeProtoImpl(bridgeName(), callback?.toJsonObject(), callback, this))
    }

    override fun onShow() {
        super.onShow()
        cardWKBridge.onShow()
    }

    override fun onHide() {
        super.onHide()
        cardWKBridge.onHide()
    }
}
