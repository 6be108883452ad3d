package com.cytavel.library.lego.core

/** The extra attributes a container module receives beside its items (title, description, link...). */
class ExtraAttribute {
    private val attributes = HashMap<String, Any?>()

    fun updateAttributes(map: Map<*, *>?) {
        attributes.clear()
        map?.forEach { (k, v) -> if (k != null) attributes[k.toString()] = v }
    }

    fun attributeMap(): Map<String, Any?> = attributes
}
