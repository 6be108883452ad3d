/*
 * Turns a drawable into a 2D texture. It generates an id, decodes the bitmap at its file size,
 * uploads it with linear filtering and then unbinds. Both failure paths return 0, and a failed
 * decode also frees the id. A current GL context is needed.
 */
package com.hello.pet.support.opengl

import android.content.Context
import android.graphics.BitmapFactory
import android.opengl.GLES30
import android.opengl.GLUtils

/** Uploads a drawable resource as a GL texture; returns its id, 0 on failure. */
object TextureUtils {
    @JvmStatic
    fun loadTextureFromResource(context: Context, resId: Int): Int {
        val ids = IntArray(1)
        GLES30.glGenTextures(1, ids, 0)
        if (ids[0] == 0) return 0
        // inScaled false keeps the image's own pixel size instead of scaling it by screen density.
        val options = BitmapFactory.Options().apply { inScaled = false }
        val bitmap = BitmapFactory.decodeResource(context.resources, resId, options)
        if (bitmap == null) {
            GLES30.glDeleteTextures(1, ids, 0)
            return 0
        }
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, ids[0])
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0)
        // GL keeps its own copy after the upload, so the bitmap's memory is freed at once.
        bitmap.recycle()
        // Unbinding keeps later texture calls from changing this texture by accident.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
        return ids[0]
    }
}
