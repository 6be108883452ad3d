package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/** The holder of a node with m-if: it has the node as its one child while the condition holds. */
class VIfNode(baseViewModel: BaseViewModel, type: String) : VNode(baseViewModel, type)
