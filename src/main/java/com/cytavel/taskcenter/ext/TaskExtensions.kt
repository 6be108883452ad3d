package com.cytavel.taskcenter.ext

import android.view.View
import android.view.ViewGroup

/** Where a task card shows: inside a page's own view, or popped up over it. */
enum class ComponentType(val value: String) {
    VIEW("view"),
    INSERT("insert")
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
