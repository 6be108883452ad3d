/*
 * A BaseView that can always load more and reports load end, status revert and reset to an
 * optional listener.
 */
package com.cytavel.adapter.compose

import com.cytavel.android.component.logger.core.HiLogger

abstract class BaseLoadMoreView : BaseView() {
    var listener: OnLoadEndListener? = null

    override val canLoadMore: Boolean
        get() = true

    init {
        setLoadEnd(false)
    }

    /**
     * The listener hears of the load end before the BaseView handling runs.
     */
    override fun loadEnd() {
        HiLogger.d("BaseLoadMoreView", "view loadEnd")
        listener?.onLoadEnd()
        super.loadEnd()
    }

    override fun revertStatus() {
        super.revertStatus()
        listener?.onRevertStatus()
    }

    /**
     * Reverts status first, so the listener gets onRevertStatus before onLoadMoreReset.
     */
    fun finishLoadMore(){
        revertStatus()
        listener?.onLoadMoreReset()
    }

    interface OnLoadEndListener {
        fun onLoadEnd()
        fun onRevertStatus()
        fun onLoadMoreReset()
    }
}
