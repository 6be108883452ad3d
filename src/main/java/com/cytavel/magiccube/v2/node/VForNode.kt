package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/** The holder of a node with m-for: one child per item of its list. */
class VForNode(baseViewModel: BaseViewModel, type: String) : VNode(baseViewModel, type)
