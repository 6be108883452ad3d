package com.cytavel.magiccube.parser.engine

import android.content.Context

/** The layout engine's app-wide state: the context views are measured in. */
object YogaEngine {
    var appContext: Context? = null
        private set

    fun setAppContext(context: Context) {
        appContext = context
    }
}
