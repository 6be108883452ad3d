package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.wk.IWKVoidBridge
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject

/** A card's JS logic object in the engine's context, with the `wk` bridges it is given. */
interface IMainJSRuntime : IJsEngine {
    fun getBridges(): Map<String, IWKVoidBridge>
    fun registerBridge(wkBridge: IWKVoidBridge)
    fun isReleased(): Boolean
    fun setLogicScript(script: String?, data: HashMap<String, Any>?)
    fun registerWKParams(params: Map<String, String>)
    fun getMainObject(): WKJSObject
    fun takeBeforeCreateData(): HashMap<String, Any>
    fun callOnUpdated()
    fun callBridgeHooks()
    fun replaceData(map: HashMap<String, Any>)
    fun updateDataValue(keyPath: String, value: Any)
    fun callOnDestroyed()

    override fun callOnUpdated(isVisible: Boolean) = callOnUpdated()

    override fun callOnDestroy() = callOnDestroyed()

    override fun collectNewData(): HashMap<String, Any>? = takeBeforeCreateData()

    override fun updateData(keyPath: String, value: Any?) {
        if (value != null) updateDataValue(keyPath, value)
    }

    override fun evaluate(script: String): String? = MainJSEngine.getInstance().evaluate(script)

    /** The logic object lives in the engine's shared context, which outlives the card. */
    override fun release() {}
}
