package com.cytavel.magiccube.v2.configs

import android.content.Context

/** Opens the app page or web page a card links to. */
interface IRouter {
    fun open(context: Context, url: String)
}
