/*
 * Drives a LegoRecyclerView with vlayout. setup installs a SafeVirtualLayoutManager and a
 * LayoutAdapterV1 built on it, both created lazily on first access, and registers a scroll
 * listener that handles stagger gaps. Cards arrive as LayoutViewAdapters whose card adapters are
 * CardAdapterDelegateV1 instances. These are added to, replaced in or removed from the
 * LayoutAdapterV1, and each change is followed by a full notifyDataSetChanged. Position lookups
 * map back through CardAdapterDelegateV1.viewAdapter, and scrollToAdapter builds a flat position
 * from per-card item counts.
 */
package com.cytavel.library.lego.engine.v1

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.core.ILayoutDelegate
import com.cytavel.library.lego.utils.isFeatureEnabled
import com.cytavel.library.lego.utils.isFeatureOn

class LayoutDelegateV1(rv: LegoRecyclerView) : ILayoutDelegate {
    var recyclerView: LegoRecyclerView = rv

    /**
     * The prefetch count of 4 is set once, at creation. recyclerView.context is read at that
     * moment, so recyclerView must be set before the first access.
     */
    private val managerLazy by lazy {
        SafeVirtualLayoutManager(recyclerView.context).apply {
            this.setInitialPrefetchItemCount(4)
        }
    }
    private val Layoutmanager get() = managerLazy

    /**
     * The adapter is constructed with the same manager instance that setup gives the view.
     */
    private val adapterLazy by lazy { LayoutAdapterV1(Layoutmanager) }
    private val adapter get() = adapterLazy

    override fun setup(config: LayoutConfig) {
        //设置LayoutManager
        recyclerView.layoutManager = Layoutmanager

        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // When the flag is on, the check runs on every onScrolled callback, so the
                // reflective lookup repeats throughout a scroll.
                if (isStaggerOptEnabled()) {
                    relayoutStaggerGaps(recyclerView) //所有情况触发检查布局空洞情况
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isStaggerOptV2Enabled()) {
                    requestLayoutForStagger(recyclerView) //静止状态触发检查布局空洞情况
                }
            }

            /**
             * 没发现有实际效果
             */
            @Deprecated("没发现有实际效果")
            private fun requestLayoutForStagger(recyclerView: RecyclerView) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val endPosition = layoutManager.findLastVisibleItemPosition()
                    val findAdapterPosition = this@LayoutDelegateV1.recyclerView.findAdapterPosition(endPosition)
                    if (LayoutType.STAGGER == findAdapterPosition?.getLayoutModel()?.type) {
                        recyclerView.requestLayout()
                    }
                }
            }

            // Acts only when the manager is a LinearLayoutManager and the card at the last visible
            // position is a STAGGER card. The helper is reached through that card's helperRef.
            // Each step is null-safe, so a collected helper or a card adapter that is not
            // CardAdapterDelegateV1 simply skips the check.
            private fun relayoutStaggerGaps(recyclerView: RecyclerView) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val endPosition = layoutManager.findLastVisibleItemPosition()
                    val findAdapterPosition = this@LayoutDelegateV1.recyclerView.findAdapterPosition(endPosition)
                    if (LayoutType.STAGGER == findAdapterPosition?.getLayoutModel()?.type) {
                        val adapterDelegateV1 = (findAdapterPosition?.getCardAdapter() as? CardAdapterDelegateV1)
                        val staggerLayoutHelper = (adapterDelegateV1?.helperRef?.get() as? StaggeredGridLayoutHelper)
                        staggerLayoutHelper?.invokeCheckForGaps()
                    }
                }
            }

            // Calls the helper's private checkForGaps through reflection, looking the method up
            // anew on each call. getDeclaredMethod throws NoSuchMethodException if the class
            // declares no such method.
            private fun StaggeredGridLayoutHelper.invokeCheckForGaps() {
                val checkForGaps = StaggeredGridLayoutHelper::class.java.getDeclaredMethod("checkForGaps")
                checkForGaps.isAccessible = true
                checkForGaps.invoke(this)
            }

            private fun isStaggerOptEnabled(): Boolean {
                return isFeatureOn("lego_opt_stagger")
            }

            private fun isStaggerOptV2Enabled(): Boolean {
                return isFeatureEnabled("lego_opt_stagger_v2")
            }
        })
    }

    override fun addAdapters(viewAdapters: List<LayoutViewAdapter>) {
        with(adapter) {
            this.addAdapters(viewAdapters.toAdapters())
            // A full data-set change is signalled after every add, so all visible items rebind.
            this.notifyDataSetChanged()
        }
    }

    /**
     * Uses continue to skip any entry whose card adapter is null or not a CardAdapterDelegateV1,
     * so the result can be shorter than the input. For example, three view adapters where one
     * lacks a V1 card adapter yield two.
     */
    private fun List<LayoutViewAdapter>.toAdapters(): MutableList<DelegateAdapter.Adapter<RecyclerView.ViewHolder>> {
        val adapterList = ArrayList<DelegateAdapter.Adapter<RecyclerView.ViewHolder>>()
        for (viewAdapter in this) {
            adapterList.add(viewAdapter.getCardAdapter() as? CardAdapterDelegateV1
                ?: continue)
        }
        return adapterList
    }

    override fun replaceAdapters(viewAdapters: List<LayoutViewAdapter>) {
        with(adapter) {
            // setAdapters replaces the whole list instead of appending to it.
            this.setAdapters(viewAdapters.toAdapters())
            this.notifyDataSetChanged()
        }
    }

    /**
     * Maps a flat position to its LayoutViewAdapter. Returns null when no sub-adapter covers i or
     * the one found is not a CardAdapterDelegateV1.
     */
    override fun getAdapterAt(i: Int): LayoutViewAdapter? {
        val first = adapter.findAdapterByPosition(i)?.second as? CardAdapterDelegateV1
        return first?.viewAdapter
    }

    override fun onLayoutIdle(position: Int) {
    }

    override fun getItemCount2(): Int {
        return adapter.itemCount
    }

    override fun scrollToAdapter(currentAdapter: LayoutViewAdapter?, i: Int, offset: Int) {
        currentAdapter ?: return
        val adaptersCount = adapter.adaptersCount
        // Starts at -1 so that adding the counts of the cards before the match, then one more,
        // gives the match's first position. For example, with counts 3 and 5 and the second card
        // as target: -1+3=2, then 3.
        var targetPos: Int = -1
        if (adaptersCount > 0) {
            var adapterIndex = 0
            do {
                val index = adapterIndex++
                val viewAdapter = adapter.findAdapterByIndex(index) as? CardAdapterDelegateV1
                val layoutViewAdapter = viewAdapter?.viewAdapter
                if (layoutViewAdapter != null) {
                    // A card matches only when both its card id and its adapter id are equal.
                    if (layoutViewAdapter.getCardId() == currentAdapter.getCardId() && layoutViewAdapter.getAdapterId() == currentAdapter.getAdapterId()) {
                        targetPos++
                        break
                    }
                    targetPos += layoutViewAdapter.getItemCount3()
                }
            } while (adapterIndex < adaptersCount)
        }
        // Without a match, the loop adds every counted item, so targetPos ends at that total minus
        // one. This check pulls a position at or past the end back by one.
        if (targetPos >= adapter.itemCount) {
            targetPos--
        }
        // With no sub-adapters, targetPos stays -1 and nothing scrolls.
        if (targetPos < 0) return
        Layoutmanager.scrollToPositionWithOffset(targetPos, offset)
    }

    override fun removeAdapters(viewAdapters: List<LayoutViewAdapter>?) {
        if (viewAdapters.isNullOrEmpty()) return
        adapter.removeAdapters(viewAdapters.toAdapters())
        // This runs even when none of the given card adapters were in the list.
        adapter.notifyDataSetChanged()
    }
}
