package com.cytavel.magiccube.share

import android.content.Context

/** The shared JS context of the second experiment group (its bridges are re-hooked on each refresh). */
class WKJSContextManagerV2(context: Context) : WKJSContextManager(context)
