/*
 * Each RecyclerView.Adapter callback for count, view type, holder creation and binding is
 * forwarded one-to-one to its list-named abstract counterpart with the same position and view
 * type, so subclasses implement only those four.
 */
package com.cytavel.adapter.compose.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose subclasses give their rows through the getList / onList methods. */
abstract class HeaderBaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    abstract fun getListItemCount(): Int
    abstract fun getListViewType(position: Int): Int
    abstract fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): VH
    abstract fun onBindListViewHolder(holder: VH, position: Int)

    /**
     * Positions are not shifted: adapter position 0 is list position 0.
     */
    override fun getItemCount() = getListItemCount()

    override fun getItemViewType(position: Int) = getListViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateListViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = onBindListViewHolder(holder, position)
}
