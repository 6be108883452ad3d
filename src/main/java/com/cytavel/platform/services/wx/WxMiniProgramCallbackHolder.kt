package com.cytavel.platform.services.wx

import com.cytavel.platform.service.common.wxservice.WxMiniProgramCallback
import java.util.concurrent.CopyOnWriteArrayList

/** The callbacks waiting for a launched mini program's result; each result goes to all of them. */
object WxMiniProgramCallbackHolder {
    private val callbacks = CopyOnWriteArrayList<WxMiniProgramCallback>()

    fun addCallback(callback: WxMiniProgramCallback?) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: WxMiniProgramCallback?) {
        callbacks.remove(callback)
    }

    fun dispatch(extMsg: String?) {
        callbacks.forEach { it.onMiniProgramResult(extMsg) }
    }
}
