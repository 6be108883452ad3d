/*
 * Chains AbstractLayoutInterceptor instances and answers each hook with the first interceptor that
 * handles it, in the order they were added. A result of null or false means no interceptor handled
 * the hook.
 */
package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.utils.isFeatureEnabled

open class LayoutBinderExtra : AbstractLayoutInterceptor() {

    private val interceptors = mutableListOf<AbstractLayoutInterceptor>()

    fun addInterceptor(interceptor: AbstractLayoutInterceptor) {
        interceptors.add(interceptor)
    }

    fun clearInterceptors() {
        // The list is only cleared when the lego_opt_dsl_card feature is enabled; otherwise the
        // interceptors are kept.
        if (!isFeatureEnabled("lego_opt_dsl_card")) return

        interceptors.clear()
    }

    /**
     * The first non-null holder wins, so later interceptors never see this view type.
     */
    open override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        interceptors.forEach { interceptor ->
            val holder = interceptor.createViewHolder(parent, viewType)
            if (holder != null) {
                return holder
            }
        }
        return null
    }

    open override fun interceptBind(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        interceptors.forEach { interceptor ->
            if (interceptor.interceptBind(holder, position)) {
                return true
            }
        }

        return false
    }

    open override fun getViewType(position: Int): Int? {
        interceptors.forEach { interceptor ->
            val type = interceptor.getViewType(position)
            if (type != null) {
                return type
            }
        }

        return null
    }

}
