package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.bridges.wk.BaseCardWKBridge
import com.cytavel.magiccube.v2.js.bridges.wk.WKAjaxBridge
import com.cytavel.magiccube.v2.js.bridges.wk.WKAlert
import com.cytavel.magiccube.v2.js.bridges.wk.WKBridgeWrapper
import com.cytavel.magiccube.v2.js.bridges.wk.WKCallNativeBridge
import com.cytavel.magiccube.v2.js.bridges.wk.WKCloseAndRouterBridge
import com.cytavel.magiccube.v2.js.bridges.wk.WKDismissBridge
import com.cytavel.magiccube.v2.js.bridges.wk.WKJSBridgesInitializer

/** Builds a card's JS engine: its logic object with the card's data and the `wk` bridges bound to the card. */
class JSEngineInitializer(private val context: Context) {
    private var magicCard: MagicCard? = null
    private var magicConfig: MagicConfig? = null
    private var data: Data? = null
    private var logic: String? = null

    fun setMagicCard(card: MagicCard) = apply { magicCard = card }

    fun setMagicConfig(config: MagicConfig) = apply { magicConfig = config }

    fun setData(data: Data) = apply { this.data = data }

    fun getData(): Data? = data

    fun loadLogic(logic: String?) {
        this.logic = logic
    }

    /** The engine; with [lifecycle] its logic object is loaded now (on the JS thread), else on first use. */
    fun createEngine(lifecycle: Boolean): IJsEngine {
        val runtime = MainJSRuntime(context)
        val bridges = listOf(WKAjaxBridge(), WKAlert(), WKCallNativeBridge(), WKCloseAndRouterBridge(), WKDismissBridge()) +
            WKJSBridgesInitializer().map { (name, clz) -> WKBridgeWrapper(name, clz) }
        bridges.forEach { bridge ->
            bind(bridge, magicConfig, magicCard)
            data?.let { bridge.setData(it) }
            runtime.registerBridge(bridge)
        }
        @Suppress("UNCHECKED_CAST")
        runtime.setLogicScript(logic, data?.data as? HashMap<String, Any>)
        if (lifecycle) runtime.getMainObject()
        return runtime
    }

    companion object {
        /** Hands a preloaded engine's bridges to the card that shows it. */
        fun attachEngine(jsEngine: IJsEngine, magicConfig: MagicConfig, card: MagicCard) {
            (jsEngine as? IMainJSRuntime)?.getBridges()?.values?.forEach { bind(it as? BaseCardWKBridge, magicConfig, card) }
        }

        private fun bind(bridge: BaseCardWKBridge?, magicConfig: MagicConfig?, card: MagicCard?) {
            magicConfig?.let { bridge?.setConfig(it) }
            card?.let { bridge?.setCard(it) }
        }
    }
}
