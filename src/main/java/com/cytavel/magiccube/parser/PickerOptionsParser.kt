/*
 * The init registers the PickerOptions fields under this parser once. Both parse and parseOptions
 * return a new PickerOptions whose dates are copied as text when present.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.contractmodel.PickerOptions
import com.cytavel.magiccube.model.scanProperty

/** Reads a date picker's "options". */
object PickerOptionsParser : BaseParser() {

    init {
        scanProperty(PickerOptions::class, this)
    }

    override fun parse(json: JSONObject): Any = parseOptions(json)

    fun parseOptions(ele: JSONObject): PickerOptions {
        val model = PickerOptions()
        parserProperties()[this]?.let { fillProperties(model, ele, it) }
        return model
    }
}
