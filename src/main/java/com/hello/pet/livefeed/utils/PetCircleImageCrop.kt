/*
 * Glide transformation that scales a bitmap to cover outWidth by outHeight and crops the overflow,
 * taking its target bitmap from the pool. Landscape sources go through Glide's own
 * TransformationUtils.centerCrop. Square and portrait sources go through the private centerCrop,
 * which scales without shifting the image, so the top of the image is kept and the bottom is cut
 * off.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

/**
 * Glide 图片裁剪
 */
class PetCircleImageCrop : BitmapTransformation {

    constructor(context: Context?) : super(context)
    constructor(bitmapPool: BitmapPool?) : super(bitmapPool)

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        // The target bitmap uses the source's config, or ARGB_8888 when the source reports none.
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val out = if (toTransform.width > toTransform.height) {
            TransformationUtils.centerCrop(result, toTransform, outWidth, outHeight)
        } else {
            centerCrop(result, toTransform, outWidth, outHeight)
        }
        // When the crop returns another bitmap instead of the pooled one, for example the
        // unchanged source when it already has the target size, the pooled bitmap is given back to
        // the pool, or recycled if the pool refuses it.
        if (result != null && result != out && !pool.put(result)) {
            result.recycle()
        }
        return out
    }

    /**
     * Fixed id that Glide uses as this transformation's cache key, so every instance shares cached
     * results.
     */
    override fun getId(): String {
        return "TopCenterCrop.com.cytavel.glide.load.resource.bitmap"
    }

    companion object {

        /**
         * Returns null for a null source and the source itself when it already matches the size.
         * Otherwise it scales to cover the target. Example: a 200x400 source into 100x100 gives
         * 200*100 > 100*400 false, so scale = 100/200 = 0.5 and the image becomes 100x200 with y =
         * -50.
         */
        private fun centerCrop(recycled: Bitmap?, toCrop: Bitmap?, width: Int, height: Int): Bitmap? {
            if (toCrop == null) {
                return null
            } else if (toCrop.width == width && toCrop.height == height) {
                return toCrop
            } else {
                var x = 0.0f
                var y = 0.0f
                val m = Matrix()
                var scale: Float
                // Compares aspect ratios by cross-multiplying, which avoids integer division.
                if (toCrop.width * height > width * toCrop.height) {
                    scale = height.toFloat() / toCrop.height.toFloat()
                    x = (width.toFloat() - toCrop.width.toFloat() * scale) * 0.5f
                } else {
                    scale = width.toFloat() / toCrop.width.toFloat()
                    y = (height.toFloat() - toCrop.height.toFloat() * scale) * 0.5f
                }

                m.setScale(scale, scale)
                // 仅横图做居中平移
                if (toCrop.width > toCrop.height) {
                    // The extra 0.5 rounds the offset to the nearest pixel when drawing.
                    m.postTranslate(x + 0.5f, y + 0.5f)
                }
                // Draws into the recycled bitmap when one is given, otherwise into a new bitmap of
                // the target size.
                val result = recycled ?: Bitmap.createBitmap(width, height, getConfigOrDefault(toCrop))
                // Copies the source's alpha setting to the result so transparency is kept.
                TransformationUtils.setAlpha(toCrop, result)
                val canvas = Canvas(result)
                val paint = Paint(6)
                canvas.drawBitmap(toCrop, m, paint)
                return result
            }
        }

        private fun getConfigOrDefault(bitmap: Bitmap): Bitmap.Config {
            return if (bitmap.config != null) bitmap.config else Bitmap.Config.ARGB_8888
        }
    }
}
