/*
 * Builds a map from DSL key to field by walking kClass and then each superclass, stopping at Any.
 * It stores the map for parser in BaseParser.parserProperties(), which replaces any earlier scan
 * for that parser.
 */
@file:JvmName("PropertyScanner")
package com.cytavel.magiccube.model

import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.BaseParser
import kotlin.reflect.KClass

/** Registers under [parser] every @StringProperty field of [kClass] and of its superclasses. */
fun scanProperty(kClass: KClass<*>, parser: BaseParser) {
    val properties = HashMap<String, PropertyModel>()
    var cls: Class<*>? = kClass.java
    while (cls != null && cls != Any::class.java) {
        for (field in cls.declaredFields) {
            val annotation = field.getAnnotation(StringProperty::class.java) ?: continue
            // Lets the parser write private fields through reflection.
            field.isAccessible = true
            val key = annotation.name.ifEmpty { field.name }
            // Subclasses are scanned first, so a subclass field keeps its key over a superclass
            // field with the same key.
            properties.putIfAbsent(key, PropertyModel(key, field))
        }
        cls = cls.superclass
    }
    BaseParser.parserProperties()[parser] = properties
}
