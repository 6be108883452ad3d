/*
 * Card base that builds its item view in code instead of through a layout binder: the view from
 * onCreateView is wrapped in a SimpleViewHolder, onBindViewHolder does nothing and getLayoutExtra
 * returns null, so each created view must bind its own data.
 */
package com.cytavel.library.lego

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.helper.SimpleViewHolder

@Deprecated(message = "线上异常,有问题.暂使用SimpleCard")
abstract class BasicCard : SimpleCard() {

    /**
     * 根据[onCreateView]创建的view生成ViewHolder
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Throws NullPointerException if the card has no context yet, so view holders can only be
        // created once a context is available.
        val context = getContext()!!
        val view: View = onCreateView(context)
        return SimpleViewHolder(view)
    }

    /**
     * 简单的创建布局获取
     */
    abstract fun onCreateView(context: Context): View

    /**
     * 显示完成,可做打点等操作
     */
    protected open fun onDisplayView() {}

    /**
     * 没用binder,所以这里重写为空,binder回调需要在对应的view根据binder自行处理
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int,
                                  viewType: Int) {
    }

    override fun getLayoutExtra(): LayoutBinderExtra? {
        return null
    }
}
