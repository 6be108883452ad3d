/*
 * Declares the contract a layout engine meets: it is set up with the page's LayoutConfig first,
 * then adds, removes or replaces card adapters and maps positions back to them.
 */
package com.cytavel.library.lego.engine.core

import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig

/** The engine that lays a page's card adapters out in its LegoRecyclerView. */
interface ILayoutDelegate {
    fun setup(config: LayoutConfig)
    fun addAdapters(viewAdapters: List<LayoutViewAdapter>)
    fun removeAdapters(viewAdapters: List<LayoutViewAdapter>?)
    fun replaceAdapters(viewAdapters: List<LayoutViewAdapter>)
    fun getAdapterAt(i: Int): LayoutViewAdapter?
    fun onLayoutIdle(position: Int)
    fun getItemCount2(): Int
    fun scrollToAdapter(currentAdapter: LayoutViewAdapter?, i: Int, offset: Int)
}
