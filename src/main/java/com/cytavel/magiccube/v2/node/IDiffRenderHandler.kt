package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData

/** Rebinds and redraws one node whose data changed. */
interface IDiffRenderHandler {
    fun diffAndRender(vNode: VNode, data: Data, scopeData: ScopeData?)
}
