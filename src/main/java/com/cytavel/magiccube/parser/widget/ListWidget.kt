/*
 * Binding copies the list template's items and its layouts by view type, sets the orientation and
 * resets the adapter, which builds rows lazily. Each row's frame holds one item node, made from
 * its type's layout on first use and re-rendered with the new item's scope when the holder is
 * recycled.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.data.ListItemScopeData
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.template.ListViewTemplate
import com.cytavel.magiccube.widget.BorderRecyclerView

/**
 * A "list" node: one row per item of its list template, each drawn from the child layout whose
 * `itemType` is the item's `itemKey` value, with the item in scope; in a row or a column ("flexDirection").
 */
class ListWidget(context: Context) : BaseWidget<BorderRecyclerView>(BorderRecyclerView(context)) {
    private val items = ArrayList<ListItemScopeData>()
    /**
     * Keyed by each item's itemTypeHash, the adapter's view type; replaced whole on each bind.
     */
    private var layouts = SparseArray<LayoutViewModel>()
    private val layoutManager = LinearLayoutManager(context)

    init {
        view.layoutManager = layoutManager
        view.adapter = ItemAdapter()
    }

    override fun bind(node: VNode) {
        super.bind(node)
        val template = node.template as ListViewTemplate
        val row = template.baseViewModel.style?.flexDirection == "row"
        layoutManager.orientation = if (row) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
        // Items are copied, so later changes to the template's list show only after the next bind.
        items.clear()
        items.addAll(template.bindStyle)
        layouts = template.bindActiveStyle
        view.adapter?.notifyDataSetChanged()
    }

    private class ItemHolder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame) {
        var itemNode: VNode? = null
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ItemHolder>() {
        override fun getItemCount() = items.size

        /**
         * Holders are reused only among items of the same type, so a recycled holder's node was
         * built from that type's layout.
         */
        override fun getItemViewType(position: Int) = items[position].itemTypeHash

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemHolder(FrameLayout(parent.context))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            // Until the widget is bound to a node whose card has an engine and data, rows stay
            // empty.
            val listNode = node ?: return
            val engine = listNode.template.cardContext?.vNodeEngine ?: return
            val data = listNode.data ?: return
            val item = items[position]
            // With no layout for the type the row stays empty.
            val itemNode = holder.itemNode?.also { engine.renderScoped(it, data, item) }
                ?: engine.createVNode(layouts[holder.itemViewType] ?: return, data, item).also { holder.itemNode = it }
            val itemView = engine.render.render(holder.frame.context, itemNode).view
            // The view moves only when it is not already in this frame, so re-binding the same row
            // leaves it attached.
            if (itemView.parent != holder.frame) {
                holder.frame.removeAllViews()
                (itemView.parent as? ViewGroup)?.removeView(itemView)
                holder.frame.addView(itemView)
            }
        }
    }
}
