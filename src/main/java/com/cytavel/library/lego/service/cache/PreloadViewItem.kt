/*
 * Describes one view to inflate ahead of use: the key its result is filed under, the layout and
 * optional parent, the resulting view, and synchronized in-progress and cancelled flags.
 */
package com.cytavel.library.lego.service.cache

import android.view.View
import android.view.ViewGroup

class PreloadViewItem(
    /**
     * 接下来要预加载的view所有在的组件
     */
    var inflateKey: String,
    /**
     * 要加载的view
     */
    var layoutResId: Int,
    /**
     * 要加载的view的父布局，预加载理论上需要该字段
     */
    var parent: ViewGroup? = null
) {

    var view: View? = null

    var inflating: Boolean = false
        @Synchronized get
        @Synchronized set

    var cancelled: Boolean = false
        @Synchronized get
        @Synchronized set
}
