/*
 * Rounds each corner of a bitmap by its own radius, as a BitmapTransformation. transform paints
 * the source through a clamped BitmapShader into an ARGB_8888 pool bitmap, filling only a
 * rounded-rectangle path. equals, hashCode and the disk cache key all derive from the four radii.
 */
package com.cytavel.vehicle.ui.magicbanner.helper

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glideMock.load.Key
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundCorner(
    var leftTop: Float = 0f,
    var rightTop: Float = 0f,
    var leftBottom: Float = 0f,
    var rightBottom: Float = 0f,
) : BitmapTransformation() {

    /**
     * Single-radius form: RoundCorner(8f) sets all four corners to 8.
     */
    constructor(r: Float) : this(r, r, r, r)

    /**
     * Built once at construction from the four radii. For example, radii 8,8,0,0 give the suffix
     * 8.08.00.00.0. It feeds both hashCode and updateDiskCacheKey.
     */
    private val cacheKeyString =
        "com.cytavel.vehicle.ui.magicbanner$leftTop$rightTop$leftBottom$rightBottom"
    private val cacheKeyBytes = cacheKeyString.toByteArray(Key.CHARSET)

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        // The output keeps the source's own size rather than outWidth/outHeight, and alpha is
        // enabled so the corners outside the path can hold transparency.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Radii are x/y pairs going clockwise from top-left, so bottom-right comes before
        // bottom-left; equal x and y make each corner circular.
        val round = floatArrayOf(
            leftTop, leftTop, rightTop, rightTop,
            rightBottom, rightBottom, leftBottom, leftBottom
        )
        Path().apply {
            addRoundRect(rectF, round, Path.Direction.CW)
        }.also {
            canvas.drawPath(it, paint)
        }
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundCorner && leftTop == other.leftTop && rightTop == other.rightTop && leftBottom == other.leftBottom && rightBottom == other.rightBottom
    }

    override fun hashCode(): Int {
        return (cacheKeyString.hashCode()
            + leftTop.hashCode()
            + rightTop.hashCode()
            + leftBottom.hashCode()
            + rightBottom.hashCode())
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }
}
