package com.cytavel.allpay.utils

import android.content.Context
import android.content.res.Configuration

object SystemUtils {
    /** The context with the system font scale reset, so pay pages keep their designed text sizes. */
    @JvmStatic
    fun wrapContext(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        if (config.fontScale == 1f) return context
        config.fontScale = 1f
        return context.createConfigurationContext(config)
    }
}
