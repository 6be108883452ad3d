/*
 * Joins an ordered list of card adapters (data) into one RecyclerView.Adapter. Positions are
 * resolved by walking data and summing each card's getItemCount3, and the same walk turns a card's
 * local notify positions into global ones. Each registered card's CardAdapterDelegateV2 gets a
 * weak back-reference, so its notify calls land here. boundAdapters records which card last bound
 * each holder, so attach, detach and recycle reach that card. Notify failures are rethrown when
 * logging is enabled; otherwise they are tracked and replaced by a full refresh.
 */
package com.cytavel.library.lego.engine.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.LayoutAdapter
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.library.lego.utils.isLogEnabled
import com.cytavel.library.lego.utils.logInfo
import java.lang.ref.WeakReference
import java.util.WeakHashMap

private typealias OneFun = () -> Unit

class LayoutAdapterV2(
    val data: MutableList<LayoutViewAdapter>,
    val config: LayoutConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LayoutAdapter {

    /**
     * Entries are overwritten on every bind, so when a recycled holder is rebound for another
     * card, the new card owns it; weak keys let dropped holders leave the map.
     */
    private val boundAdapters = WeakHashMap<RecyclerView.ViewHolder, LayoutViewAdapter>()

    override fun findOffsetPosition(absolutePosition: Int): Int {
        // Returns -1 when the position is at or past the total item count.
        return findAdapterForPosition(absolutePosition)?.first ?: -1
    }

    fun getAdapterAt(index: Int): LayoutViewAdapter? {
        return findAdapterForPosition(index)?.second
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 按 viewType 中编码的 cardId 和 adapterId 找到对应的子 adapter
        return data.find { viewUUIDHashCode ->
            val cardId = LayoutViewAdapter.getCardIdOf(viewType)
            val adapterId = LayoutViewAdapter.getAdapterIdOf(viewType)
            // Both ids must match, and the first matching card creates the holder; when no card
            // matches, a bare View holder is returned, so RecyclerView never gets null.
            cardId == viewUUIDHashCode.getCardId() && adapterId == viewUUIDHashCode.getAdapterId()
        }?.createViewHolder(parent, viewType) ?: SimpleViewHolder(View(parent.context))
    }

    override fun getItemViewType(position: Int): Int {
        val pair = findAdapterForPosition(position)
        return pair?.let {
            val adapter = it.second
            // The card is asked with its local position; an unresolved position yields
            // Int.MAX_VALUE.
            adapter.getItemViewType(it.first)
        } ?: Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Guards against positions outside the current total, which findAdapterForPosition would
        // otherwise map to a wrong or missing card.
        if (position < 0 || position >= itemCount) {
            return
        }
        val pair = findAdapterForPosition(position)
        pair?.also {
            // The owner is recorded before binding, so later attach, detach and recycle callbacks
            // for this holder go to the same card.
            boundAdapters[holder] = it.second
            it.second.bindViewHolder(holder, it.first)
        }
    }

    /**
     * 实例瓦片卡片
     */
    fun addAdapters(viewAdapters: List<LayoutViewAdapter>) {
        // The log line reads the first element, so the list must be non-empty.
        logInfo("legotest", viewAdapters[0].getCardKey(), "engine2, addAdapters, [notifyDataSetChanged]")
        registerAdapters(viewAdapters)
    }

    private fun registerAdapters(list: List<LayoutViewAdapter>) {
        // Only CardAdapterDelegateV2 card adapters get the back-reference; notify calls from other
        // ICardAdapter types do not reach this adapter.
        list.forEach {
            (it.getCardAdapter() as? CardAdapterDelegateV2)?.adapterRef = WeakReference(this@LayoutAdapterV2)
        }
        // New cards go after the existing ones, followed by one full refresh.
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setAdapters(viewAdapters: List<LayoutViewAdapter>) {
        // clearAdapters sends no notification; the notifyDataSetChanged in registerAdapters covers
        // both the clear and the add.
        clearAdapters()
        logInfo("legotest", "engine2, setAdapters, [notifyDataSetChanged]")
        registerAdapters(viewAdapters)
    }

    fun clearAdapters() {
        data.forEach {
            val cardAdapter = it.getCardAdapter()
            if (cardAdapter is CardAdapterDelegateV2) {
                // Dropping the back-reference makes later notify calls from a cleared card do
                // nothing.
                cardAdapter.adapterRef = null
            }
        }
        data.clear()
    }

    fun findAdapterForPosition(position: Int): Pair<Int, LayoutViewAdapter>? {
        var accumulatedCount = 0
        var targetAdapter: LayoutViewAdapter? = null
        var innerPosition = 0

        for (adapter in data) {
            val currentCount = adapter.getItemCount3()
            // With card counts [3, 0, 5] and position 4: 0+3 is not greater than 4, so the sum
            // becomes 3; 3+0 is not, and the sum stays 3; 3+5 is, giving inner position 1 in the
            // third card.
            if (accumulatedCount + currentCount > position) {
                targetAdapter = adapter
                innerPosition = position - accumulatedCount
                break
            }
            accumulatedCount += currentCount
        }
        if (targetAdapter == null) {
            // Reached when the position is at or past the total of all counts.
            return null
        }
        return Pair(innerPosition, targetAdapter)
    }

    override fun getItemCount(): Int {
        // Recomputed by summing every card each time, so a change to any card's count shows up at
        // once.
        return data.fold(0) { acc, adapter -> acc + adapter.getItemCount3() }
    }

    private fun getAdapterStartPosition(viewAdapter: LayoutViewAdapter): Int {
        var startPosition = 0
        // Cards match by card id plus adapter id, not by identity, while the counts of all earlier
        // cards are summed; with counts [3, 0, 5], the third card starts at 3.
        val target = data.find { adapter ->
            if (adapter.getCardId() == viewAdapter.getCardId()&&adapter.getAdapterId()==viewAdapter.getAdapterId()) {
                true
            } else {
                startPosition += adapter.getItemCount3()
                false
            }
        }
        // 未找到时返回 0
        return if (target != null) startPosition else 0
    }

    fun notifyAdapterChanged(viewAdapter: LayoutViewAdapter) {
        logInfo("legotest", viewAdapter.getCardKey(), viewAdapter.getViewTypeBase(), "[notifyDataSetChanged]")
        notifyDataSetChanged()
    }

    fun notifyAdapterItemChanged(viewAdapter: LayoutViewAdapter, position: Int) {
        logInfo(
            "legotest",
            viewAdapter.getCardKey(),
            viewAdapter.getViewTypeBase(),
            "[notifyItemChanged]",
            "position",
            position
        )
        try {
            notifyItemChanged(getAdapterStartPosition(viewAdapter) + position)
        } catch (e: Exception) {
            // With logging enabled the error propagates; otherwise it is tracked and a full
            // refresh replaces the failed targeted update.
            if (isLogEnabled()) {
                throw e
            } else {
                LegoTrackHelper.trackError("protectNotify", "", e)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies the same recovery policy as notifyAdapterItemChanged and is shared by the insert,
     * remove and range notifications.
     */
    private fun safeNotify(function: OneFun) {
        try {
            function.invoke()
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            } else {
                LegoTrackHelper.trackError("protectNotify", "", e)
                notifyDataSetChanged()
            }
        }
    }

    fun notifyAdapterItemInserted(viewAdapter: LayoutViewAdapter, position: Int) {
        logInfo(
            "legotest",
            viewAdapter.getCardKey(),
            viewAdapter.getViewTypeBase(),
            "[notifyItemInserted] position",
            position
        )
        safeNotify {
            notifyItemInserted(
                getAdapterStartPosition(viewAdapter) + position
            )
        }
    }

    fun notifyAdapterItemRemoved(viewAdapter: LayoutViewAdapter, position: Int) {
        logInfo(
            "legotest",
            viewAdapter.getCardKey(),
            viewAdapter.getViewTypeBase(),
            "[notifyItemRemoved]",
            "position",
            position
        )
        safeNotify {
            notifyItemRemoved(
                getAdapterStartPosition(viewAdapter) + position
            )
        }
    }

    fun notifyAdapterRangeRemoved(viewAdapter: LayoutViewAdapter, positionStart: Int, itemCount: Int) {
        logInfo(
            "legotest",
            viewAdapter.getCardKey(),
            viewAdapter.getViewTypeBase(),
            "[notifyItemRangeRemoved]",
            "positionStart",
            positionStart,
            "itemCount",
            itemCount
        )
        safeNotify {
            // Only the start is shifted into global positions; itemCount passes through unchanged.
            notifyItemRangeRemoved(
                getAdapterStartPosition(viewAdapter) + positionStart,
                itemCount
            )
        }
    }

    fun notifyAdapterRangeInserted(viewAdapter: LayoutViewAdapter, positionStart: Int, itemCount: Int) {
        logInfo(
            "legotest",
            viewAdapter.getCardKey(),
            viewAdapter.getViewTypeBase(),
            "[notifyItemRangeInserted]",
            "positionStart",
            positionStart,
            "itemCount",
            itemCount
        )
        safeNotify {
            notifyItemRangeInserted(
                getAdapterStartPosition(viewAdapter) + positionStart,
                itemCount
            )
        }
    }

    fun notifyAdapterRangeChanged(viewAdapter: LayoutViewAdapter, positionStart: Int, itemCount: Int) {
        logInfo(
            "legotest",
            viewAdapter.getCardKey(),
            viewAdapter.getViewTypeBase(),
            "[notifyItemRangeChanged]",
            "positionStart",
            positionStart,
            "itemCount",
            itemCount
        )
        safeNotify {
            notifyItemRangeChanged(
                getAdapterStartPosition(viewAdapter) + positionStart,
                itemCount
            )
        }
    }

    /**
     * 移除瓦片卡片
     */
    fun removeAdapters(list: MutableList<LayoutViewAdapter>?) {
        list?.forEach {
            logInfo(
                "legotest",
                it.getCardKey(),
                it.getViewTypeBase(),
                "[removeAdapters] count",
                it.getItemCount3()
            )
            removeAdapter(it)
            // Sends one full refresh per removed card, after that card has left data.
            notifyDataSetChanged()
        }
    }

    private fun removeAdapter(adapter: LayoutViewAdapter?) {
        adapter ?: return
        val cardAdapter = adapter.getCardAdapter()
        if (cardAdapter is CardAdapterDelegateV2) {
            // Clearing the back-reference stops the removed card from sending notifications here.
            cardAdapter.adapterRef = null
        }
        data.remove(adapter)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The owning card is the one that last bound the holder.
        boundAdapters[holder]?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Holders that were never bound have no entry, so the card callback is skipped.
        boundAdapters[holder]?.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        boundAdapters[holder]?.onViewRecycled(holder)
    }

    /**
     * 将viewAdapter里的局部position转换为recyclerview的全局position
     */
    fun getGlobalPosition(viewAdapter: LayoutViewAdapter, position: Int): Int {
        // Uses the same offset as the notify methods, so the result follows the current order and
        // counts in data.
        return getAdapterStartPosition(viewAdapter) + position
    }
}
