package com.cytavel.ui.view

import android.view.View
import com.cytavel.ui.util.NoDoubleClickListener

/**
 * Wraps a click listener so that a quick second click is dropped.
 */
open class HMUINoDoubleOnClickListenerWrapper(private val listener: View.OnClickListener?) : View.OnClickListener {

    private val guard = object : NoDoubleClickListener() {
        override fun onNoDoubleClick(view: View) {
            listener?.onClick(view)
        }
    }

    override fun onClick(v: View) {
        guard.onClick(v)
    }
}
