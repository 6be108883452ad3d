package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.render.IRender

/** Builds a card's node tree from its layout and data, rebinds it to new data, and renders it. */
interface IVNodeEngine {
    val render: IRender
    fun setCardContext(context: CardContext)
    fun createVNode(viewModel: LayoutViewModel, data: Data): VNode
    fun createVNode(viewModel: LayoutViewModel, data: Data, scopeData: ScopeData): VNode

    /** Rebinds the tree of [vNode] to [data] (nodes made or removed as m-if / m-for now say). */
    fun render(vNode: VNode, data: Data)
    fun renderScoped(vNode: VNode, data: Data, scopeData: ScopeData)
}
