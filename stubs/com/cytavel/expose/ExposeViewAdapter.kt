package com.cytavel.expose

import android.view.View

/*
 * Stand-in for the maker's view-exposure SDK (com.cytavel.expose, absent): a view's adapter tells
 * its listener once each time the view is attached to a window and shown.
 */
class ExposeViewAdapter internal constructor(private val view: View) : View.OnAttachStateChangeListener {
    private var listener: (() -> Unit)? = null

    fun setExposeListener(listener: () -> Unit) {
        this.listener = listener
        if (view.isAttachedToWindow && view.isShown) listener()
    }

    override fun onViewAttachedToWindow(v: View) {
        v.post { if (v.isShown) listener?.invoke() }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}

private val adapters = java.util.WeakHashMap<View, ExposeViewAdapter>()

/** The view's exposure adapter, made on first use. */
fun View.getExposeViewAdapter(): ExposeViewAdapter? =
    adapters[this] ?: ExposeViewAdapter(this).also {
        adapters[this] = it
        addOnAttachStateChangeListener(it)
    }
