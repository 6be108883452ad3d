package com.cytavel.advertbundle.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Whether a context can still show a dialog: not null, and its activity neither finishing nor destroyed. */
object ContextUtils {
    @JvmStatic
    fun isAlive(context: Context?): Boolean {
        var ctx = context ?: return false
        while (ctx !is Activity && ctx is ContextWrapper && ctx.baseContext != null && ctx.baseContext !== ctx) {
            ctx = ctx.baseContext
        }
        return ctx !is Activity || (!ctx.isFinishing && !ctx.isDestroyed)
    }
}
