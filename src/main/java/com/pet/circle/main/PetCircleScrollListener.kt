/*
 * Picks which video item in a RecyclerView feed should play once scrolling stops, after first
 * passing each scroll-state change to an optional delegate. On each idle state it runs
 * playerTargetVideo2, which checks the visible PetCircleVideoViewHolder items and starts the
 * chosen one; when none qualifies, the shared player is stopped and rewound. lastPlayVideoPos
 * remembers the last started position so that an item already playing is not restarted.
 * playerTargetVideo is a public alternative that selects by visible ratio and can be called
 * directly.
 */
package com.pet.circle.main

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pet.circle.main.adapter.PetCircleVideoViewHolder

class PetCircleScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Set through setScrollListener; only scroll-state changes reach it, not onScrolled.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Starts at -1, which equals RecyclerView.NO_POSITION, so the stop branch stays off until a
     * video has started; it is not reset after a stop.
     */
    private var lastPlayVideoPos = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollListener?.onScrollStateChanged(recyclerView,newState)
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            playerTargetVideo2(recyclerView)
        }
    }

    fun playerTargetVideo(recyclerView: RecyclerView) {
        // Any other layout manager makes this a no-op.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        var maxRatio = Double.MIN_VALUE
        var viewHolderPosition = RecyclerView.NO_POSITION
        var viewHolder: PetCircleVideoViewHolder? = null
        // Walks from bottom to top and needs a ratio strictly greater than the best so far. For
        // example, ratio 0.8 at both positions 5 and 3 keeps 5, because it is seen first. Ratios
        // below 0.6 never qualify.
        for (index in lastVisibleItem downTo firstVisibleItem) {
            val itemViewHolder = recyclerView.findViewHolderForAdapterPosition(index)
            if (itemViewHolder !is PetCircleVideoViewHolder) {
                continue
            }
            val ratio = itemViewHolder.calcPlayerViewVisibleRatio()
            if (ratio >= 0.6f && ratio > maxRatio) {
                maxRatio = ratio
                viewHolderPosition = index
                viewHolder = itemViewHolder
            }
        }

        if (viewHolder == null) {
            if (RecyclerView.NO_POSITION != lastPlayVideoPos) {
                PetCircleVideoViewHolder.curPlayer?.stop()
                PetCircleVideoViewHolder.curPlayer?.seekTo(0L)
            }
        } else {
            // Restarts playback when a different item is chosen or when the chosen item is not
            // playing.
            if (lastPlayVideoPos != viewHolderPosition || viewHolder.isPlaying().not()) {
                lastPlayVideoPos = viewHolderPosition
                viewHolder.startPlay()
            }
        }
    }

    /**
     * 根据可见区域中的item上下边的位置计算视频所在item应该播放的item
     */
    fun playerTargetVideo2(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        var viewHolderPosition = RecyclerView.NO_POSITION
        var viewHolder: PetCircleVideoViewHolder? = null
        // Walks from bottom to top, and each match overwrites the last, so the topmost qualifying
        // item wins. For example, if positions 6 and 4 both pass, 6 is seen first and then 4
        // replaces it.
        for (index in lastVisibleItem downTo firstVisibleItem) {
            val itemViewHolder = recyclerView.findViewHolderForAdapterPosition(index)
            if (itemViewHolder !is PetCircleVideoViewHolder) {
                continue
            }
            val (topRatio, bottomRatio) = itemViewHolder.calcPlayerViewVisibleRatio2()
            if (topRatio >= 0.5f && bottomRatio <= 0.5f) {
                viewHolderPosition = index
                viewHolder = itemViewHolder
            }
        }

        // Stops the player shared through PetCircleVideoViewHolder.curPlayer, not a player tied to
        // one item.
        if (viewHolder == null) {
            if (RecyclerView.NO_POSITION != lastPlayVideoPos) {
                PetCircleVideoViewHolder.curPlayer?.stop()
                PetCircleVideoViewHolder.curPlayer?.seekTo(0L)
            }
        } else {
            if (lastPlayVideoPos != viewHolderPosition || viewHolder.isPlaying().not()) {
                lastPlayVideoPos = viewHolderPosition
                viewHolder.startPlay()
            }
        }
    }

    fun setScrollListener(listener: RecyclerView.OnScrollListener) {
        scrollListener = listener
    }
}
