/*
 * Adapter for a patch item whose count is 0 or 1. When the binder is an AbstractLayoutBinder that
 * controls its own count, the binder's getItemCount is used and setPatchVisible and clearPatch do
 * nothing. Creation and binding failures go to the binder's perf reporter, and a failed creation
 * yields an ExceptionViewHolder that binding skips. With poorNotify true, changes are sent as
 * insert, remove or change at position 0; with it false, setPatchVisible sends none and clearPatch
 * refreshes all data.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.ItemViewAdapter
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * patch 使用的适配器, item 数量为 0 或 1
 */
class PatchItemAdapter constructor(layoutBinder: ILayoutBinder,
                                   cardId: Int, adapterId: Int,
                                   private var poorNotify: Boolean,
                                   layoutEngine: LayoutConfig.LayoutEngine?,
                                   layoutModel: LayoutModel,
                                   cardKey: String)
    : ItemViewAdapter(cardId, adapterId, layoutBinder, layoutModel, layoutEngine, cardKey) {

    /**
     * Always 0 or 1: setPatchCount maps 5 to 1 and 0 or -2 to 0.
     */
    private var patchCount = 0

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return try {
            // The !! turns a null holder into an exception, so it reaches the catch and becomes an
            // ExceptionViewHolder.
            createHolder(parent, getLayoutBinder(), viewType)!!
        } catch (e: Exception) {
            getLayoutBinder().getPerf()?.reportException(e, "cratePatchView")
            ExceptionViewHolder(View(parent.context))
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExceptionViewHolder) {  //异常信息不进行处理
            return
        }
        try {
            bindHolder(holder, getLayoutBinder(), position)
        } catch (e: Exception) {
            getLayoutBinder().getPerf()?.reportException(e, "bindPatchView")
        }
    }

    override fun getItemCount3(): Int {
        val binder = getLayoutBinder()
        return if (binder is AbstractLayoutBinder && binder.controlsItemCount()) {
            binder.getItemCount()
        } else {
            patchCount
        }
    }

    fun setPatchCount(size: Int) {
        patchCount = if (size > 0) 1 else 0
    }

    fun setPatchVisible(visibility: Int) {
        val binder = getLayoutBinder()
        if (binder is AbstractLayoutBinder && binder.controlsItemCount()) {
            return
        }
        // Any positive value shows and zero or below hides; each branch returns early when already
        // in that state, so no duplicate notify is sent.
        if (visibility > 0) {  //显示
            if (patchCount > 0) {
                return
            }
            patchCount = 1
            if (poorNotify) {
                notifyItemInserted(0)
            }
        } else {                          //隐藏
            if (patchCount <= 0) {
                return
            }
            patchCount = 0
            if (poorNotify) {
                notifyItemRemoved(0)
            }
        }
    }

    fun clearPatch() {
        val binder = getLayoutBinder()
        if (binder is AbstractLayoutBinder && binder.controlsItemCount()) {
            return
        }
        // Only a shown patch is refreshed, and patchCount is left unchanged.
        if (patchCount <= 0) {
            return
        }
        if (!poorNotify) {
            this.notifyDataChanged()
        } else{
            notifyItemChanged(0)
        }
    }
}
