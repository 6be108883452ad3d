package com.cytavel.magiccube.v2.click

/** Told of a click on a card element, with the url it opens (data bound). */
interface IOnCardClickListener {
    fun onClick(url: String?)
}
