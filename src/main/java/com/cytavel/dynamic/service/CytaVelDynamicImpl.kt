package com.cytavel.dynamic.service

import com.cytavel.dynamic.listener.IDynamicLoadListener

/**
 * The app's plugins: each ad SDK plugin ships inside the app, so it is loaded when its SDK's entry
 * class is there; an unknown plugin is not.
 */
class CytaVelDynamicImpl : ICytaVelDynamic {
    override fun load(name: String, listener: IDynamicLoadListener) {
        val entry = PLUGINS[name]
        listener.onLoadResult(entry != null && runCatching { Class.forName(entry) }.isSuccess)
    }

    private companion object {
        val PLUGINS = mapOf(
            "ads_csj_plugin" to "com.bytedance.sdk.openadsdk.TTAdSdk",
            "ads_gdt_plugin" to "com.qq.e.comm.managers.GDTAdSdk"
        )
    }
}
