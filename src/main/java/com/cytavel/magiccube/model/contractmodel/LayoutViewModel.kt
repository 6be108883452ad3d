package com.cytavel.magiccube.model.contractmodel

import com.alibaba.fastjson.JSONObject

/** A parsed card layout: the DSL node it was read from and its child layouts. */
open class LayoutViewModel(val node: JSONObject) {
    val type: String? = node.getString("type")
    val children: List<LayoutViewModel> =
        node.getJSONArray("children")?.mapNotNull { (it as? JSONObject)?.let(::LayoutViewModel) } ?: emptyList()
}
