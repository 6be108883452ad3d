package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/** A "list" node: its items are drawn from its list template, not built as child nodes. */
class VListViewNode(baseViewModel: BaseViewModel, type: String) : VNode(baseViewModel, type)
