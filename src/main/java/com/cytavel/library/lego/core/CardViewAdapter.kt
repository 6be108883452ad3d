/*
 * Adapter for one card's items. It wraps view holder creation and binding in the binder's
 * performance start and end calls, and reports exceptions instead of letting them crash the list.
 * When creation fails, an ExceptionViewHolder around an empty View takes the holder's place, and
 * binding later skips it. Attach and detach events reach the binder only when its shared attached
 * flag changes.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.ExceptionViewHolder

class CardViewAdapter(
    layoutBinder: ILayoutBinder,
    cardId: Int,
    adapterId: Int,
    layoutEntity: LayoutModel,
    layoutEngine: LayoutConfig.LayoutEngine?, cardKey: String
) : ItemViewAdapter(cardId, adapterId, layoutBinder, layoutEntity, layoutEngine, cardKey) {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutBinder = getLayoutBinder()
        val perf = layoutBinder.getPerf()
        perf?.onCreateViewStart()
        val viewHolder: RecyclerView.ViewHolder
        viewHolder = try {
            val viewHolder1 =
                createHolder(parent, layoutBinder, viewType)!!
            layoutBinder.getPerf()?.onCreateViewEnd()
            viewHolder1
        } catch (e: Exception) {
            e.printStackTrace()
            layoutBinder.getPerf()?.reportException(e, "createCardView")
            // On failure the start call was made but onCreateViewEnd is not, and the list shows a
            // bare View with no content.
            ExceptionViewHolder(View(parent.context))
        }
        return viewHolder
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Empty ExceptionViewHolders are never bound and never reach the binder.
        if (holder is ExceptionViewHolder) {
            return
        }
        val layoutBinder = getLayoutBinder()
        val perf = layoutBinder.getPerf()
        perf?.onBindViewStart()
        try {
            bindHolder(holder, layoutBinder, position)
            layoutBinder.getPerf()?.onBindViewEnd()
        } catch (e: Exception) {
            e.printStackTrace()
            layoutBinder.getPerf()?.reportException(e, "bindCardView")
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        getLayoutBinder().onViewRecycled(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The flag is shared by all of the binder's holders, so when three holders attach in a
        // row, only the first is passed to the binder.
        if(!getLayoutBinder().isAttached()){
            getLayoutBinder().onViewAttachedToWindow(holder)
            getLayoutBinder().setAttachedState(true)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only the first detach after an attach is passed on, even if other holders of the same
        // binder are still attached.
        if(getLayoutBinder().isAttached()){
            getLayoutBinder().onViewDetachedFromWindow(holder)
            getLayoutBinder().setAttachedState(false)
        }
    }
}
