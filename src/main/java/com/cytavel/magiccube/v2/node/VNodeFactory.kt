package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/** Makes the node of a view model. */
object VNodeFactory {
    fun create(model: BaseViewModel, type: String): VNode = VNode(model, type)
}
