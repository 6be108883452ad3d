/*
 * Shows the single fragment from createFragment in a SIMPLE layout by wrapping it in a
 * SimpleFragmentAdapter.
 */
package com.cytavel.adapter.compose

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.fragment.SimpleFragmentAdapter

abstract class BaseSimpleFragmentView : BaseView() {

    /**
     * Built on first access, so createFragment runs only once.
     */
    final override val adapter: RecyclerView.Adapter<*> by lazy {
        SimpleFragmentAdapter(requireAppcompatActivity(), createFragment())
    }

    override fun layout() = LayoutEntity(LayoutType.SIMPLE)

    abstract fun createFragment(): Fragment
}
