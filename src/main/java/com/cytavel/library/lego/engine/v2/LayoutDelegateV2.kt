/*
 * Backs ILayoutDelegate with one LayoutAdapterV2 on a vertical StaggeredGridLayoutManager. setup
 * must run first: until it does, adapter is null, every other call does nothing and getItemCount2
 * returns 0.
 */
package com.cytavel.library.lego.engine.v2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.core.ILayoutDelegate

/**
 * Drives a LegoRecyclerView with a staggered grid of the config's span count: one LayoutAdapterV2
 * over every card's adapters, spaced by their layout models.
 */
class LayoutDelegateV2(private val recyclerView: LegoRecyclerView) : ILayoutDelegate {

    private var adapter: LayoutAdapterV2? = null

    override fun setup(config: LayoutConfig) {
        val layoutAdapter = LayoutAdapterV2(ArrayList(), config)
        adapter = layoutAdapter
        recyclerView.layoutManager = StaggeredGridLayoutManager(config.spanCount, RecyclerView.VERTICAL)
        recyclerView.adapter = layoutAdapter
        recyclerView.addItemDecoration(DividerItemDecoration(layoutAdapter))
    }

    override fun addAdapters(viewAdapters: List<LayoutViewAdapter>) {
        // An empty list is skipped without touching the adapter.
        if (viewAdapters.isNotEmpty()) adapter?.addAdapters(viewAdapters)
    }

    override fun removeAdapters(viewAdapters: List<LayoutViewAdapter>?) {
        // Copies the list into a mutable one; null passes through as null.
        adapter?.removeAdapters(viewAdapters?.toMutableList())
    }

    override fun replaceAdapters(viewAdapters: List<LayoutViewAdapter>) {
        // Hands the whole list to the adapter in place of the one it holds.
        adapter?.setAdapters(viewAdapters)
    }

    override fun getAdapterAt(i: Int): LayoutViewAdapter? = adapter?.getAdapterAt(i)

    override fun onLayoutIdle(position: Int) {
    }

    override fun getItemCount2(): Int = adapter?.itemCount ?: 0

    override fun scrollToAdapter(currentAdapter: LayoutViewAdapter?, i: Int, offset: Int) {
        // Returns when setup has not run or no adapter is given; otherwise it converts the
        // adapter's local item i into a position in the whole list and scrolls it offset pixels
        // from the top. With any other layout manager, nothing happens.
        val layoutAdapter = adapter ?: return
        currentAdapter ?: return
        (recyclerView.layoutManager as? StaggeredGridLayoutManager)
            ?.scrollToPositionWithOffset(layoutAdapter.getGlobalPosition(currentAdapter, i), offset)
    }
}
