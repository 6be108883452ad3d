package com.cytavel.magiccube.share

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap

/** Objects kept per page (context) and key, made on first request; a page with a lifecycle drops them when destroyed. */
object WKLifecycleCore {
    private val objects = WeakHashMap<Context, HashMap<String, Any>>()

    @Synchronized
    fun obtain(context: Context, key: String, factory: (Context) -> Any): Any =
        objects.getOrPut(context) { removeOnDestroy(context); HashMap() }.getOrPut(key) { factory(context) }

    /** The values keep their page, so the weak key alone never clears; the lifecycle is watched from the main thread. */
    private fun removeOnDestroy(context: Context) {
        val lifecycle = (context as? LifecycleOwner)?.lifecycle ?: return
        Handler(Looper.getMainLooper()).post {
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) remove(context)
            else lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) remove(context) })
        }
    }

    @Synchronized
    private fun remove(context: Context) {
        objects.remove(context)
    }
}
