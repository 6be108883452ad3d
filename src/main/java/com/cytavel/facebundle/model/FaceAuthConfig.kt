/*
 * Pairs an Android Context with a data string and defines the string constants for face auth types
 * and actions. The type names come in plain, HELLO-prefixed and VOLC variants, and ACTION, SILENT
 * and LIGHT are the three FACE_AUTH_ACTION values. All are compile-time constants, so callers
 * compare against them directly.
 */
package com.cytavel.facebundle.model

import android.content.Context

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class FaceAuthConfig(var context: Context? = null,
                          var data: String? = null
) : Serializable {
    companion object {
        const val FACE_AUTH_TYPE_INDEPENDENT_HELLO = "HELLO_BIO_AUTH"
        const val FACE_AUTH_TYPE_TENCENT_HELLO = "HELLOTENCENT"

        const val KEY_TENCENT_LICENCE = "YOUR_TENCENT_LICENCE"

        const val FACE_AUTH_VOLC_ENGINE = "VOLC_ENGINE"
        const val FACE_AUTH_TYPE_TENCENT = "TENCENT"
        const val FACE_AUTH_TYPE_ALIYUN = "ALI_ANT"
        const val FACE_AUTH_TYPE_ALI = "ALI"

        const val FACE_AUTH_ACTION_ACTION = "ACTION"

        const val FACE_AUTH_ACTION_SILENT = "SILENT"

        const val FACE_AUTH_ACTION_LIGHT = "LIGHT"

        const val FACE_AUTH_HELLO_VOLC_ENGINE = "HELLO_VOLC_ENGINE"

    }
}
