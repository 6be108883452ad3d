package com.cytavel.magiccube.model

import com.cytavel.magiccube.parser.BaseParser
import kotlin.reflect.KClass

/** The parser object that reads this model from its DSL node. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TargetParser(val value: KClass<out BaseParser>)
