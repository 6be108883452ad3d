/*
 * Center-crops the source to the target size, then paints it through a clamped bitmap shader as a
 * rounded rectangle onto an ARGB_8888 bitmap, leaving the corners transparent.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

/**
 * A Glide transformation that center-crops the image and rounds its corners by [radiusDp] dp.
 */
class GlideRoundImage(context: Context?, radiusDp: Int) : BitmapTransformation(context) {

    /**
     * Pixels from dp, e.g. 8 dp at density 3 gives 24; a null context keeps density 1.
     */
    private val radius: Float = radiusDp * (context?.resources?.displayMetrics?.density ?: 1f)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, config), toTransform, outWidth, outHeight)
            ?: toTransform
        // When the pool has no bitmap to reuse, a fresh one is created.
        val result = pool.get(cropped.width, cropped.height, Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(cropped.width, cropped.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        Canvas(result).drawRoundRect(RectF(0f, 0f, cropped.width.toFloat(), cropped.height.toFloat()), radius, radius, paint)
        return result
    }

    /**
     * The radius is part of the cache id, so different radii don't share cached results.
     */
    override fun getId(): String = "GlideRoundImage$radius"
}
