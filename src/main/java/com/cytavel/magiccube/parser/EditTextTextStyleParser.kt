/*
 * Builds an EditTextTextStyle from a JSON object, using the properties that init registers for
 * this object through scanProperty. Errors are printed and the partly filled style is returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.scanProperty
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle

object EditTextTextStyleParser : BaseParser() {
    init {
        scanProperty(EditTextTextStyle::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseStyle(json)
    }

    fun parseStyle(ele: JSONObject): EditTextTextStyle {
        val model = EditTextTextStyle()
        try {
            // When no entry is registered, the style keeps its default values.
            val properties = BaseParser.parserProperties()[this]
            if (properties != null) {
                fillProperties(model, ele, properties)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
