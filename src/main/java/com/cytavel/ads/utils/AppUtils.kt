package com.cytavel.ads.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.util.UUID

object AppUtils {
    /** The activity behind a context (unwrapping wrappers), or null. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var c = context
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext ?: return null
        }
        return null
    }

    /** True while the activity can still show things (not finishing or destroyed). */
    @JvmStatic
    fun contextIsValid(context: Context?): Boolean {
        val activity = findActivity(context) ?: return context != null
        return !activity.isFinishing && !activity.isDestroyed
    }

    @JvmStatic
    fun generateUUID(): String = UUID.randomUUID().toString()
}
