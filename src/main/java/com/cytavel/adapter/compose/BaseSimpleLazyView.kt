/*
 * Shows a single View, produced by onViewCreate during onCreate, through a SimpleViewAdapter in a
 * SIMPLE layout.
 */
package com.cytavel.adapter.compose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleLazyView : BaseView() {

    /**
     * Lazy, so it must not be read before onCreate has set mView, or the lateinit read throws.
     */
    val simpleAdapter: SimpleViewAdapter by lazy { SimpleViewAdapter(mView) }

    lateinit var mView: View

    override fun onCreate() {
        super.onCreate()
        mView = onViewCreate()
    }

    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.setShowView(true) //如果前端有刷新动作就需要显示该view
    }

    final override val adapter: RecyclerView.Adapter<*>
        get() = simpleAdapter

    override fun layout() = LayoutEntity(LayoutType.SIMPLE)

    open fun initView(view: View) {}

    abstract fun onViewCreate(): View
}
