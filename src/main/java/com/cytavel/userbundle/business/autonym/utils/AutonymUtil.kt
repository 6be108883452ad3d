package com.cytavel.userbundle.business.autonym.utils

import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Callbacks of the real-name flows started, each under its own key until its result comes. */
object AutonymUtil {
    @JvmStatic
    var callbackMap: MutableMap<String, Pair<Function2<Int, AutonymInfo?, Unit>?, AtomicInteger>>? = null

    @JvmStatic
    fun prepareAutonym() {
        if (callbackMap == null) callbackMap = ConcurrentHashMap()
    }
}
