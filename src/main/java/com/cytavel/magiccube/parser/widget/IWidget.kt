package com.cytavel.magiccube.parser.widget

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProto
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.template.Template

/** The view of a card node. */
interface IWidget {
    val view: View

    /** Shows the node's current values (its template's). */
    fun bind(node: VNode)

    /** Reports the node's exposure. */
    fun traceShow(template: Template, baseViewModel: BaseViewModel)

    fun detachFromParent()

    /** Answers a card's `wk.callComponent` aimed at this node. */
    fun onJSCallComponent(proto: IJSBridgeProto)
}
