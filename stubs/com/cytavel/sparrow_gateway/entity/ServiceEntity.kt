package com.cytavel.sparrow_gateway.entity

/** Stands in for the Sparrow SDK: one call from Flutter, its parameters and the callback answering it. */
class ServiceEntity(val params: Map<String, Any?>, val callback: Callback) {
    fun interface Callback {
        fun onCallback(result: Any?)
    }
}
