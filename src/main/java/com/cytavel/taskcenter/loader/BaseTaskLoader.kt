/*
 * Base for loaders that follow the lifecycle of the Context they are built with. It holds the
 * context weakly, and if that context is a LifecycleOwner it registers itself as an observer. The
 * private annotated handlers forward resume, pause, stop and destroy to overridable hooks.
 * onDestroy sets the destroyed flag and removes the observer, so subclasses that override it need
 * to call super.
 */
package com.cytavel.taskcenter.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.taskcenter.ext.logDebug
import com.cytavel.taskcenter.ext.logVerbose
import java.lang.ref.WeakReference

open class BaseTaskLoader(context: Context) : LifecycleObserver {

    /**
     * The reference is weak so the loader does not keep an Activity alive; getContext returns null
     * once the context is collected.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    private var destroyed = false

    init {
        getLifecycleOwner()?.also { lifecycleOwner ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycleOwner.lifecycle.addObserver(this)
            } else {
                val loader = this
                Handler(Looper.getMainLooper()).post {
                    lifecycleOwner.lifecycle.addObserver(loader)
                }
            }
        } ?: logDebug("context 建议使用 lifecycleOwner")
    }

    protected fun getContext(): Context? {
        return contextRef.get()
    }

    private fun getLifecycleOwner(): LifecycleOwner? {
        return (getContext()).let {
            if (it is LifecycleOwner) it else null
        }
    }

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

    protected open fun onResume() = logVerbose("onResume")

    protected open fun onStop() = logVerbose("onStop")

    protected open fun onPause() = logVerbose("onPause")

    protected open fun onDestroy() {
        logVerbose("onDestroy")
        destroyed = true
        // The lifecycle owner is looked up again here, so a context that was already collected
        // leaves the observer registered.
        getLifecycleOwner()?.lifecycle?.removeObserver(this)
    }
}
