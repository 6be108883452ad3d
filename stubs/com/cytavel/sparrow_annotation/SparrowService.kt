package com.cytavel.sparrow_annotation

/** Stands in for the Sparrow (Flutter bridge) SDK: names a native service Flutter calls. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SparrowService(val value: String)

/** Stands in for the Sparrow SDK: names a method of a Sparrow service. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SparrowMethod(val value: String)
