package com.cytavel.magiccube.share

import android.content.Context
import java.util.WeakHashMap

/** Objects kept per page (context) and key, made on first request. */
object WKLifecycleCore {
    private val objects = WeakHashMap<Context, HashMap<String, Any>>()

    @Synchronized
    fun obtain(context: Context, key: String, factory: (Context) -> Any): Any =
        objects.getOrPut(context) { HashMap() }.getOrPut(key) { factory(context) }
}
