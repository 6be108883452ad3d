/*
 * Builds a DatePickerModel from a JSON element. init passes the model class and this object to
 * scanProperty, and parseModel later looks up parserProperties() by this same object to fill
 * fields. It then parses "options" with PickerOptionsParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.scanProperty
import com.cytavel.magiccube.model.contractmodel.DatePickerModel

object DatePickerParser : BaseParser() {

    init {
        scanProperty(DatePickerModel::class, this)
    }

    override fun parse(json: JSONObject): Any {
        return parseModel(json)
    }

    fun parseModel(ele: JSONObject): DatePickerModel {
        val model = DatePickerModel()
        try {
            val properties = BaseParser.parserProperties()[DatePickerParser]
            if (properties != null) {
                fillProperties(model, ele, properties)
            }
            // A missing or non-object "options" still yields options parsed from an empty
            // JSONObject. If fillProperties throws, options stays unset.
            val default = if (ele["options"] is JSONObject) {
                ele["options"]
            } else null
            model.options = PickerOptionsParser.parseOptions(default as? JSONObject ?: JSONObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }
}
