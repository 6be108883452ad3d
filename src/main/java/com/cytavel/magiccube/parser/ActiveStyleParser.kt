/*
 * Its init registers the fields of ActiveStyleViewModel under this parser. Each parse builds a
 * fresh model and copies every registered key found in the JSON, as text.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.contractmodel.ActiveStyleViewModel
import com.cytavel.magiccube.model.scanProperty

/** Reads a node's pressed style ("activeStyle"). */
object ActiveStyleParser : BaseParser() {

    init {
        scanProperty(ActiveStyleViewModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        val model = ActiveStyleViewModel()
        parserProperties()[this]?.let { fillProperties(model, json, it) }
        return model
    }
}
