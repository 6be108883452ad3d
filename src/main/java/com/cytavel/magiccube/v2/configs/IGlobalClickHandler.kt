package com.cytavel.magiccube.v2.configs

/** Gets the clicks of every card (the click's DSL action and its params). */
interface IGlobalClickHandler {
    fun onCardClick(params: Map<String, Any>)
}
