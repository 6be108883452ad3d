/*
 * Annotation-based lifecycle observer that, when its owner's ON_DESTROY event fires, detaches
 * itself and runs the given block.
 */
package com.cytavel.platform.scan.v2.booltooth

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/** Runs its block once its owner is destroyed. */
class SimpleLifecycleObserver(private val onDestroyed: () -> Unit) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        // Detached before the block runs.
        owner.lifecycle.removeObserver(this)
        onDestroyed()
    }
}
