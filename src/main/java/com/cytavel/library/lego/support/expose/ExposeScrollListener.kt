package com.cytavel.library.lego.support.expose

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Tells each card adapter once when one of its items has been seen: after the list settles, while
 * the page is resumed and its data did not come from the cache. An adapter may decide by itself
 * (isValidExpose); otherwise half of the item must be on screen.
 */
class ExposeScrollListener(
    private val recyclerView: LegoRecyclerView,
    private val cardManager: CardManager
) : RecyclerView.OnScrollListener() {

    private var dataSource = LegoDataSource.FILL_DATA_SOURCE
    private var resumed = true
    private val exposed = HashSet<String>()

    fun bindDataSource(legoDataSource: LegoDataSource) {
        if (legoDataSource != dataSource) exposed.clear()
        dataSource = legoDataSource
        recyclerView.post { checkExpose() }
    }

    fun resumeExpose() {
        resumed = true
        exposed.clear()
        recyclerView.post { checkExpose() }
    }

    fun pauseExpose() {
        resumed = false
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) checkExpose()
    }

    fun checkExpose() {
        if (!resumed || dataSource == LegoDataSource.CACHE_DATA_SOURCE) return
        val rate = cardManager.layoutConfig.exposeStrategy?.exposeRate ?: 0.5f
        val rvLoc = IntArray(2).also { recyclerView.getLocationInWindow(it) }
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val adapter = recyclerView.findAdapterPosition(position) ?: continue
            val inner = position - firstPositionOf(position)
            val id = "${adapter.getCardId()}:${adapter.getAdapterId()}:$inner"
            if (id in exposed) continue
            val loc = IntArray(2).also { child.getLocationInWindow(it) }
            val valid = adapter.isValidExpose(child, loc, recyclerView, rvLoc, 0, 0)
                ?: ExposeUtil.isValidExpose(child, loc, recyclerView, rvLoc, 0, 0, rate)
            if (valid) {
                exposed.add(id)
                adapter.onValidExpose(inner)
            }
        }
    }

    /** The list position of the first item of the adapter that holds [position]. */
    private fun firstPositionOf(position: Int): Int {
        val adapter = recyclerView.findAdapterPosition(position)
        var first = position
        while (first > 0 && recyclerView.findAdapterPosition(first - 1) === adapter) first--
        return first
    }
}
