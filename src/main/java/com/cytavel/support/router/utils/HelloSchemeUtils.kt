/*
 * Reads a boolean intent extra that marks a launch from a scheme; a missing extra counts as false.
 */
package com.cytavel.support.router.utils

import android.content.Intent

class HelloSchemeUtils {
    companion object {
        private const val KEY_FROM_SCHEME = "is_from_scheme"

        @JvmStatic
        fun isFromScheme(intent: Intent) = intent.getBooleanExtra(KEY_FROM_SCHEME, false)
    }
}
