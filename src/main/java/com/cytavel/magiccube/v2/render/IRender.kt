package com.cytavel.magiccube.v2.render

import android.content.Context
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.node.VNode

/** Draws a node tree into views: makes the widgets it lacks and binds each to its node's values. */
interface IRender {
    fun render(context: Context, vNode: VNode): IWidget
}
