package com.cytavel.magiccube.v2.click

/** Told when a card's request finished, or its data was replaced by what its JS returned. */
interface IOnCubeHttpListener {
    fun onDataUpdated(data: Map<String, Any?>)
}
