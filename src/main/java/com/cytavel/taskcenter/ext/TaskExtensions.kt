package com.cytavel.taskcenter.ext

import android.view.View
import android.view.ViewGroup

/** Where a task card shows: inside a page's own view, or popped up over it. */
enum class ComponentType(val value: String) {
    VIEW("view"),
    INSERT("insert")
}

/** Per-bind state of the shown task card: its exposure is reported once until the next bind. */
object Setting {
    @Volatile
    var exposed = false

    fun reset() {
        exposed = false
    }
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
