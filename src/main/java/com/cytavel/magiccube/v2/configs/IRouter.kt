package com.cytavel.magiccube.v2.configs

/** Opens the app page or web page a card links to. */
interface IRouter {
    fun navigator(url: String)
}
