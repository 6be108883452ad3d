/*
 * Loads an operation position and puts its view into a home card, either a composed-page view or a
 * card-engine card. Both card kinds load through an overridable load, keep the loaded position and
 * destroy it with the card. A position that arrives after the card was destroyed is destroyed at
 * once instead of shown.
 */
package com.cytavel.advertbundle.ads.homepage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseSimpleView
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.OperationalPosHelper
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource

/** Loads an operation position of the home page; a failed load shows nothing. */
fun loadPos(context: Context, type: OperationalPosTypeEnum, onLoaded: (OperationPos) -> Unit) {
    OperationalPosHelper.Builder(context, 0, type).build().load(object : LoadCallBack {
        override fun onLoadSuccess(pos: OperationPos) = onLoaded(pos)
        // A failure is dropped, so onLoaded never runs and the card stays empty.
        override fun onLoadFailed(code: Int, msg: String?) {}
    })
}

/** Shows only [view] (taken from its former parent), or nothing. */
fun FrameLayout.hold(view: View?) {
    removeAllViews()
    if (view != null) {
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view)
    }
}

/** A home (composed page) card showing one operation position. */
abstract class HomeOperationPosView(private val type: OperationalPosTypeEnum) : BaseSimpleView() {
    private var pos: OperationPos? = null
    private var destroyed = false

    protected open fun load(context: Context, onLoaded: (OperationPos) -> Unit) = loadPos(context, type, onLoaded)

    override fun createView(): View = FrameLayout(context!!)

    override fun onCreate() {
        super.onCreate()
        load(context!!) {
            // The load may answer after onDestroy; the late position is destroyed rather than
            // kept.
            if (destroyed) {
                it.onDestroy()
                return@load
            }
            pos = it
            (mView as FrameLayout).hold(it.view)
        }
    }

    override fun onDestroy() {
        // Set before the position is destroyed, so a load still in flight is dropped when it
        // answers.
        destroyed = true
        pos?.onDestroy()
        super.onDestroy()
    }
}

/** A home (card engine) card showing one operation position, loaded with the page's data. */
abstract class HomeOperationPosCard(private val type: OperationalPosTypeEnum) : SimpleCard() {
    private var pos: OperationPos? = null
    private var destroyed = false

    protected open fun load(context: Context, onLoaded: (OperationPos) -> Unit) = loadPos(context, type, onLoaded)

    override fun layout() = LayoutModel(LayoutType.SIMPLE)

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Each data refresh loads again; with no context, nothing loads.
        load(context ?: return) {
            if (destroyed) {
                it.onDestroy()
                return@load
            }
            // The previous position is destroyed before being replaced, then show redraws the
            // card.
            pos?.onDestroy()
            pos = it
            show()
        }
    }

    override fun onDestroy() {
        destroyed = true
        pos?.onDestroy()
        super.onDestroy()
    }

    /**
     * One row when the position has a view, and none before it loads or when it has no view.
     */
    override fun getItemCount() = if (pos?.view != null) 1 else 0

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(FrameLayout(context!!)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as FrameLayout).hold(pos?.view)
    }
}
