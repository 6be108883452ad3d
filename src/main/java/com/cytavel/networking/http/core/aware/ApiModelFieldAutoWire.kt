package com.cytavel.networking.http.core.aware

import android.content.Context

/** Holds the application context the request models' auto-filled fields are read with. */
object ApiModelFieldAutoWire {
    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
