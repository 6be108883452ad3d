package com.cytavel.magiccube.model.property

/** A model field filled from the DSL key of the same name (or [name]), read as text. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class StringProperty(val name: String = "")
