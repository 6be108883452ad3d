package com.cytavel.dynamic.service

import com.cytavel.dynamic.listener.IDynamicLoadListener

/** Loads a named plugin before an SDK that ships as one starts (looked up through the router). */
interface ICytaVelDynamic {
    fun load(name: String, listener: IDynamicLoadListener)
}
