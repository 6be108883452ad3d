/*
 * Builds an EditTextModel from a JSON element. The properties registered for this object in init
 * fill the model's fields. The "text" and "place" objects are each parsed into a style by
 * EditTextTextStyleParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.scanProperty
import com.cytavel.magiccube.model.contractmodel.EditTextModel

object EditTextParser : BaseParser() {

    init {
        scanProperty(EditTextModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseModel(json)
    }

    fun parseModel(ele: JSONObject): EditTextModel {
        val model = EditTextModel()
        try {
            val properties = BaseParser.parserProperties()[this]
            if (properties != null) {
                fillProperties(model, ele, properties)
            }

            // A missing or non-object value is parsed as an empty JSONObject, so both styles are
            // set unless an earlier step throws. If one does, the model is returned with whatever
            // was filled before it.
            val default1 = if (ele["text"] is JSONObject) {
                ele["text"]
            } else null
            model.text = EditTextTextStyleParser.parseStyle(default1 as? JSONObject ?: JSONObject())
            val default2 = if (ele["place"] is JSONObject) {
                ele["place"]
            } else null
            model.place = EditTextTextStyleParser.parseStyle(default2 as? JSONObject ?: JSONObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
