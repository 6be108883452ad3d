/*
 * Presents a card in a RecyclerView as a chain of adapters: an optional header adapter, the card's
 * own adapter, then one adapter per sub-binder, built by createAdapters in that order with
 * consecutive adapter ids. The header and sub-binders are read only inside createAdapters, so they
 * must be registered before it runs. show picks either a targeted range-change notification or a
 * full notify over every adapter, based on item counts remembered at onCreate, refresh and the
 * last full notify. afterDataRefresh calls show itself when the count moved and show has not run
 * since the last create or refresh.
 */
package com.cytavel.library.lego

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.BaseLayoutBinder
import com.cytavel.library.lego.core.CardViewAdapter
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.ILoadMore
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.helper.PatchItemAdapter
import com.cytavel.library.lego.support.expose.ExposeUtil
import com.cytavel.library.lego.utils.logInfo

abstract class SimpleCard : Card(), ILayoutBinder {

    /**
     * The card's own adapter, set in createAdapters; until then every notify that goes through it
     * does nothing.
     */
    open var viewAdapter: LayoutViewAdapter? = null

    /**
     * Ordered header, own, then sub-binder adapters; replaced as a whole by createAdapters and
     * built on demand by getAdapters when empty.
     */
    open var cardAdapters: MutableList<LayoutViewAdapter> = ArrayList()
    /**
     * Null until the first add; each entry later gets its own CardViewAdapter.
     */
    protected var subBinders: MutableList<BaseLayoutBinder>? = null

    protected var headerBinder: AbstractLayoutBinder? = null
    private var headerAdapter: PatchItemAdapter? = null

    /**
     * Count at the last onCreate or full notify; onDetachPage sets it to -1 so the next count
     * comparison always differs.
     */
    private var lastItemCount = 0
    /**
     * Count captured at refresh; refreshPoorNotifyShow compares against it, and 0 (also the
     * initial value) forces the full path.
     */
    private var lastCountWhenRefresh = 0

    /**
     * Cleared by onCreate and refresh, set by show; while true, afterDataRefresh never triggers
     * show.
     */
    private var showInvoked: Boolean = false

    override fun getMultiViewType(position: Int): Int {
        return super<ILayoutBinder>.getMultiViewType(position)
    }

    override fun onCreate() {
        super.onCreate()
        lastItemCount = itemCount
        // Before createAdapters has run, cardAdapters is empty and the header gets 0.
        headerAdapter?.setPatchCount(getItemCountExcludePatchItems())
        showInvoked = false
    }

    /**
     * Sums getItemCount3 over every adapter that is not a PatchItemAdapter, which drops the
     * header; e.g. header, own adapter with 3, one sub-binder with 2 gives 5.
     */
    protected fun getItemCountExcludePatchItems(): Int {
        var itemCount = 0

        cardAdapters.forEach {
            if (it !is PatchItemAdapter) {
                itemCount += it.getItemCount3()
            }
        }

        return itemCount
    }


    override fun refresh() {
        super.refresh()
        showInvoked = false
        // Header and sub-binders start refreshing after the card, and the count taken here decides
        // later whether show can use a range change.
        headerBinder?.startRefresh()
        lastCountWhenRefresh = itemCount
        subBinders?.forEach {
            it.startRefresh()
        }
    }

    /**
     * 设置头部
     * @param headerBinder
     */
    fun setHeader(headerBinder: AbstractLayoutBinder) {
        this.headerBinder = headerBinder
    }

    /**
     * 添加子组件
     * @param subBinder
     */
    fun addSubBinder(subBinder: BaseLayoutBinder?) {
        // Null is ignored; the list is created on first use.
        if (subBinder != null) {
            if (subBinders == null) {
                subBinders = ArrayList()
            }
            subBinders?.add(subBinder)
        }
    }

    /**
     * Null or empty lists are ignored.
     */
    fun addSubBinders(binders: List<BaseLayoutBinder>?) {
        if (binders != null && binders.isNotEmpty()) {
            if (subBinders == null) {
                subBinders = ArrayList()
            }
            subBinders?.addAll(binders)
        }
    }

    override fun createAdapters(layoutConfig: LayoutConfig?) {
        val cardLayout = this.layout()
        // Defaults must be applied before the type and spacing are read below.
        cardLayout.applyConfigDefaults(cardLayout, layoutConfig)
        layoutTypeValue = cardLayout.type
        val adapters = mutableListOf<LayoutViewAdapter>()
        // Adapter id counter: with a header and two sub-binders the ids are 0, 1, 2, 3; without a
        // header 0, 1, 2.
        var next = 0
        headerBinder?.let { binder ->
            binder.layoutConfig = layoutConfig
            binder.setPerf(performance)
            headerAdapter = PatchItemAdapter(
                layoutBinder = binder,
                cardId = id,
                adapterId = next,
                poorNotify = false,
                layoutEngine = layoutConfig?.layoutEngine,
                layoutModel = binder.getLayoutModel().apply {
                    // The header shares the card's start and end spacing.
                    startSpacing = cardLayout.startSpacing
                    endSpacing = cardLayout.endSpacing
                },
                cardKey = key
            ).also {
                // This back-reference is what smoothScrollToPositionBaseBinder scrolls with.
                binder.adapter = it
                adapters.add(it)
            }
            next++
        }
        viewAdapter = CardViewAdapter(
            layoutBinder = this,
            cardId = id,
            adapterId = next,
            layoutEntity = cardLayout,
            layoutEngine = layoutConfig?.layoutEngine,
            cardKey = key
        ).also {
            adapters.add(it)
        }
        next++

        val subBinderAdapters = ArrayList<CardViewAdapter>()
        subBinders?.forEach {
            val binder = it
            val index = next
            val adapter = CardViewAdapter(
                layoutBinder = binder,
                cardId = id,
                adapterId = index,
                layoutEntity = binder.getLayoutModel().apply {
                    startSpacing = cardLayout.startSpacing
                    endSpacing = cardLayout.endSpacing
                },
                layoutEngine = layoutConfig?.layoutEngine,
                cardKey = key
            )
            binder.adapter = adapter
            binder.layoutConfig = layoutConfig
            binder.setPerf(performance)
            next++
            subBinderAdapters.add(adapter)
        }
        if (subBinderAdapters.isNotEmpty()) {
            adapters.addAll(subBinderAdapters)
        }
        // Only the final adapter in the chain gets setExposed(true).
        adapters.lastOrNull()?.let {
            it.setExposed(true)
        }
        cardAdapters = adapters

    }

    override fun getAdapters(): MutableList<LayoutViewAdapter> {
        // Builds the adapters on first access.
        if (cardAdapters.isEmpty()) {
            createAdapters()
        }

        return cardAdapters
    }


    override fun show() {
        super.show()

        // Set before notifying so that a later afterDataRefresh does not call show again until the
        // next create or refresh.
        showInvoked = true
        // layout type 2 takes the poor-notify refresh path
        if (layoutConfig?.layoutType == 2) {
            refreshPoorNotifyShow()
        } else {
            showV1()
        }
    }

    /**
     * The range-change path runs only for a card that is not ILoadMore and whose count equals the
     * count at refresh: 10 at refresh and 10 now gives notifyItemRangeChanged(0, 10) on the own
     * adapter; 12 now falls back to showV1.
     */
    private fun refreshPoorNotifyShow() {
        val ctx = this.context

        if (ctx == null) {
            return
        }

        // A finishing Activity gets no notifications.
        if (ctx is Activity && ctx.isFinishing) {
            return
        }

        if (this is ILoadMore) {
            showV1()
            return
        }

        if (lastCountWhenRefresh <= 0) {
            showV1()
            return
        }

        val currentItemCount = itemCount

        if (currentItemCount == this.lastCountWhenRefresh) {

            logInfo(
                "legotest",
                id,
                key,
                "refreshPoorNotifyShow 0-",
                currentItemCount,
                viewAdapter?.getAdapterId()
            )
            viewAdapter?.notifyItemRangeChanged(0, currentItemCount)
        } else {
            showV1()
        }

    }

    private fun showV1() {
        val ctx = this.context

        if (ctx == null) {
            return
        }

        if (ctx is Activity && ctx.isFinishing) {
            return
        }
        val curItemCount = itemCount
        val excludeItemCount = getItemCountExcludePatchItems()
        // Header visibility is updated before the early return, so it changes even when nothing
        // else is notified.
        headerAdapter?.setPatchVisible(excludeItemCount)
        // Empty before and empty now means there is nothing to notify.
        if (curItemCount == 0 && lastItemCount == 0) {
            return
        }

        // Recorded for the next showV1 and for isCountChangeNotShow.
        this.lastItemCount = curItemCount
        notifyDataChange()
    }

    /**
     * 通知数据变更
     */
    fun notifyDataChange() {
        logInfo("legotest", id, key, "[notifyDataChange]")

        notifyV1()
    }

    /**
     * Notifies every adapter in chain order, except a patch adapter whose binder is an
     * AbstractLayoutBinder reporting isValidExpose2() as true.
     */
    private fun notifyV1() {
        for (adapterItem in cardAdapters) {
            if (adapterItem is PatchItemAdapter) {
                val patchItemAdapter = (adapterItem.getLayoutBinder() as? AbstractLayoutBinder)
                if (patchItemAdapter?.isValidExpose2() == true) {
                    continue
                }
            }
            adapterItem.notifyDataChanged()
        }
    }


    override fun notifyChange(position: Int) {
        super.notifyChange(position)
        // Position is within the card's own adapter.
        viewAdapter?.notifyItemChanged(position)
    }

    protected open fun notifyChange() {
        val count = itemCount
        // An empty card notifies nothing.
        if (count <= 0) {
            return
        }
        viewAdapter?.notifyItemRangeChanged(0, count)
    }


    protected open fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        logInfo(
            "legotest",
            id,
            key,
            "[notifyItemRangeChanged]",
            positionStart,
            itemCount
        )
        viewAdapter?.notifyItemRangeChanged(positionStart, itemCount)
    }

    protected open fun notifyItemRangeInsert(positionStart: Int, itemCount: Int) {
        logInfo(
            "legotest",
            id,
            key,
            "[notifyItemRangeInsert]",
            positionStart,
            itemCount
        )
        // Logged before the checks, so rejected calls still appear; a non-positive count or
        // negative start is ignored.
        if (itemCount <= 0) {
            return
        }
        if (positionStart < 0) {
            return
        }

        viewAdapter?.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun getPerf(): IModulePerformance = performance

    override fun isAttached(): Boolean {
        return isAttachState
    }

    override fun setAttachedState(isAttached: Boolean) {
        isAttachState = isAttached
    }


    fun updateHeader() {
        headerAdapter?.let {
            // Without a header this does nothing.
            it.clearPatch()
        }
    }

    override fun afterDataRefresh() {
        super.afterDataRefresh()

        val count = this.getItemCount()
        // The STAGGER_RV engine always shows on a count change; other engines show only when
        // isAutoShow is true.
        if (isCountChangeNotShow(count)) {
            if (LayoutConfig.LayoutEngine.STAGGER_RV == this.layoutConfig?.layoutEngine) {
                this.show();
            } else if (this.layoutConfig?.isAutoShow() == true) {
                this.show();
            }
        }

    }

    /**
     * Only layout types 0 and 2 compare counts, any other type gives false; e.g. type 0,
     * lastItemCount 5, cur 7 gives true.
     */
    private fun isCountChangeNotShow(cur: Int): Boolean {
        if (showInvoked) {
            return false
        }

        when (layoutConfig?.layoutType) {
            0 -> {
                return cur != lastItemCount
            }
            2 -> {
                return cur != lastItemCount
            }
        }

        return false
    }

    override fun onBindLayoutView(layoutView: View) {

    }

    override fun onUnBindLayoutView(layoutView: View) {

    }

    override fun onValidExpose(position: Int) {

    }


    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun getLayoutExtra(): LayoutBinderExtra? = null

    override fun onDetachPage() {
        super.onDetachPage()

        // -1 makes the next count comparison differ and skips the both-empty early return in
        // showV1.
        lastItemCount = -1
    }


    /**
     * Null, the default, makes isValidExpose return null.
     */
    open fun getValidExposeRate(): Float? {
        return null
    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        val rate = this.getValidExposeRate() ?: return null
        return ExposeUtil.isValidExpose(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            startOffset,
            endOffset,
            rate
        );
    }

    /**
     * Does nothing if the parent is not a LegoRecyclerView or the own adapter is missing; the
     * position is passed with the own adapter.
     */
    fun smoothScrollToPosition(position: Int, pxOffset: Int = 0) {
        (this.parent as? LegoRecyclerView)?.smoothScrollToPosition(viewAdapter ?: return, position, pxOffset)
    }

    /**
     * Same, but with the adapter of the given binder, which is null unless createAdapters assigned
     * it.
     */
    fun smoothScrollToPositionBaseBinder(position: Int, pxOffset: Int = 0, layoutBinder: AbstractLayoutBinder) {
        (this.parent as? LegoRecyclerView)?.smoothScrollToPosition(layoutBinder.adapter ?: return, position, pxOffset)
    }

}
