package com.cytavel.dynamic.listener

/** Told whether a plugin loaded; the return says whether the loader keeps the listener. */
interface IDynamicLoadListener {
    fun onLoadResult(success: Boolean): Boolean
}
