package com.rentatix.sinan.engine

import android.content.Context

/** Opens a template's link (the host app's router or web page). */
interface SNLinkStarter {
    fun openUrl(context: Context, url: String)
}
