package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.widget.MagicYogaLayout
import com.google.android.flexbox.FlexDirection

/** A container node: a flex box of its children, in a row or a column ("flexDirection"). */
class ContainerWidget(context: Context) : BaseWidget<MagicYogaLayout>(MagicYogaLayout(context)) {

    override fun bind(node: VNode) {
        super.bind(node)
        val row = (node.baseViewModel as LayoutViewModel).style?.flexDirection == "row"
        view.flexDirection = if (row) FlexDirection.ROW else FlexDirection.COLUMN
    }

    /** Shows exactly [children], in order. */
    fun setChildren(children: List<View>) {
        if ((0 until view.childCount).map { view.getChildAt(it) } == children) return
        view.removeAllViews()
        children.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            view.addView(it)
        }
    }
}
