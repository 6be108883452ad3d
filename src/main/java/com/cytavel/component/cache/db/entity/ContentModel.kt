package com.cytavel.component.cache.db.entity

/** A cached value as text with the name of its type, so it reads back as the type it was put as. */
class ContentModel(var type: String? = null, var value: String? = null) {

    fun toValue(): Any? {
        val v = value ?: return null
        return when (type) {
            TYPE_BOOLEAN -> v.toBoolean()
            TYPE_INT -> v.toIntOrNull()
            TYPE_LONG -> v.toLongOrNull()
            TYPE_FLOAT -> v.toFloatOrNull()
            TYPE_DOUBLE -> v.toDoubleOrNull()
            else -> v
        }
    }

    companion object {
        const val TYPE_BOOLEAN = "bool"
        const val TYPE_INT = "int"
        const val TYPE_LONG = "long"
        const val TYPE_FLOAT = "float"
        const val TYPE_DOUBLE = "double"
        const val TYPE_STRING = "string"

        fun of(value: Any): ContentModel = ContentModel(
            when (value) {
                is Boolean -> TYPE_BOOLEAN
                is Int -> TYPE_INT
                is Long -> TYPE_LONG
                is Float -> TYPE_FLOAT
                is Double -> TYPE_DOUBLE
                else -> TYPE_STRING
            }, value.toString()
        )
    }
}
