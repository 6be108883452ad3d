package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel

/** Reads one kind of model from its DSL node; the fields it fills are registered by scanProperty. */
abstract class BaseParser {

    abstract fun parse(json: JSONObject): Any

    /** Writes each registered property found in [ele] into [model], as text. */
    fun fillProperties(model: Any, ele: JSONObject, properties: HashMap<String, PropertyModel>) {
        for ((key, property) in properties) {
            val value = ele[key] ?: continue
            property.field.set(model, value as? String ?: value.toString())
        }
    }

    companion object {
        private val properties = HashMap<BaseParser, HashMap<String, PropertyModel>>()

        fun parserProperties(): HashMap<BaseParser, HashMap<String, PropertyModel>> = properties
    }
}
