/*
 * Renders a node tree recursively. Each node reuses its widget, or gets a new one chosen by its
 * view model type, and is bound to that widget. A container then gets the views of its shown
 * children. m-if and m-for holders are flattened away, so their children sit directly in the
 * parent container.
 */
package com.cytavel.magiccube.v2.render

import android.content.Context
import android.view.View
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.parser.widget.ImageWidget
import com.cytavel.magiccube.parser.widget.ListWidget
import com.cytavel.magiccube.parser.widget.TextWidget
import com.cytavel.magiccube.v2.node.VForNode
import com.cytavel.magiccube.v2.node.VIfNode
import com.cytavel.magiccube.v2.node.VListViewNode
import com.cytavel.magiccube.v2.node.VNode

/** Draws nodes as views; m-if / m-for holders draw nothing themselves, their children go to the container; a list draws its items. */
class VNodeRender : IRender {

    override fun render(context: Context, vNode: VNode): IWidget {
        // A widget is made once per node and kept on it, so later renders rebind the same views.
        val widget = vNode.widget ?: create(context, vNode).also { vNode.widget = it }
        widget.bind(vNode)
        if (widget is ContainerWidget) {
            // The children are set again on every render from the node tree as it stands now.
            widget.setChildren(shownChildren(vNode).map { render(context, it).view })
        }
        // Runs only after the widget is bound and all its children are drawn.
        vNode.flushPendingShow()
        return widget
    }

    /**
     * Flattening is recursive: a VIfNode inside a VForNode yields the if-node's child, and neither
     * holder appears.
     */
    private fun shownChildren(node: VNode): List<VNode> =
        node.children.flatMap { if (it is VIfNode || it is VForNode) shownChildren(it) else listOf(it) }

    /**
     * A LayoutViewModel gives a ListWidget only for a VListViewNode. Unknown models get a plain
     * View, so the tree still renders.
     */
    private fun create(context: Context, node: VNode): IWidget = when (node.baseViewModel) {
        is LayoutViewModel -> if (node is VListViewNode) ListWidget(context) else ContainerWidget(context)
        is EditTextModel -> EditTextWidget(context)
        is DatePickerModel -> DatePickerWidget(context)
        is TextViewModel -> TextWidget(context)
        is ImageViewModel -> ImageWidget(context)
        else -> BaseWidget(View(context))
    }
}
