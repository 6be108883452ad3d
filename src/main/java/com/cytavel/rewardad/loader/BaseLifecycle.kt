/*
 * Observes the Android lifecycle of the context it is given, when that context is a
 * LifecycleOwner, and forwards resume, pause, stop and destroy to open hooks that subclasses
 * override. The context is held weakly, so subclasses must handle it being null. Subclasses
 * overriding onDestroy need to call super so the observer is unregistered.
 */
package com.cytavel.rewardad.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.ext.logWarn
import java.lang.ref.WeakReference

internal open class BaseLifecycle constructor(context: Context) : LifecycleObserver {

    /**
     * Weak so this object does not keep an Activity alive; the context getter returns null once it
     * is collected.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private var destroyed = false

    protected val context: Context? get() = contextRef.get()

    init {
        findLifecycleOwner()?.let {
            // Registration happens on the main thread; from another thread it is posted there and
            // so takes effect later, after construction returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post { it.lifecycle.addObserver(this) }
            }
        } ?: logWarn("context 建议使用 lifecycleOwner")
    }

    private fun findLifecycleOwner(): LifecycleOwner? {
        return context as? LifecycleOwner
    }

    /**
     * These private methods are reached through the OnLifecycleEvent annotations and only route to
     * the open hooks; create and start events are not forwarded.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() {
        onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() {
        onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() {
        onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() {
        onDestroy()
    }

    protected open fun onResume() {
        logDebug("onResume")
    }

    protected open fun onStop() {
        logDebug("onStop")
    }

    protected open fun onPause() {
        logDebug("onPause")
    }

    protected open fun onDestroy() {
        logDebug("onDestroy")
        destroyed = true
        // If the context has been collected, no owner is found and nothing is removed.
        findLifecycleOwner()?.lifecycle?.removeObserver(this)
    }
}
