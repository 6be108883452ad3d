package com.cytavel.library.lego.engine.v1

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.library.lego.utils.LegoTrackHelper

/** vlayout's manager; a failing layout pass is reported instead of crashing the page. */
class SafeVirtualLayoutManager(context: Context) : VirtualLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            LegoTrackHelper.trackError("onLayoutChildren", "", e)
        }
    }
}
