/*
 * A Glide BitmapTransformation that fills the requested size by scaling the source to cover it and
 * cropping the overflow. transform takes a pooled bitmap of the output size and lets topCenterCrop
 * or Glide's centerCrop draw into it. Portrait and square sources keep their top edge, with the
 * vertical overflow cut from the bottom.
 */
package com.pet.circle.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

class PetCircleImageCrop : BitmapTransformation {
    constructor(context: Context?) : super(context) {
    }

    constructor(bitmapPool: BitmapPool?) : super(bitmapPool) {
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap? {
        val bitmapCenterCrop =
            pool.get(outWidth, outHeight, getSafeConfig(toTransform))
        var rtnBitmap: Bitmap? = null
        // Landscape sources go through TransformationUtils.centerCrop. Portrait and square sources go
        // through topCenterCrop.
        if (toTransform.width > toTransform.height) {
            rtnBitmap = TransformationUtils.centerCrop(
                bitmapCenterCrop,
                toTransform,
                outWidth,
                outHeight
            );
        } else {
            rtnBitmap = topCenterCrop(
                bitmapCenterCrop,
                toTransform,
                outWidth,
                outHeight
            );
        }

        // The pooled bitmap is handed back only when the result does not use it. If pool.put returns
        // false, it is recycled.
        if (bitmapCenterCrop != null && bitmapCenterCrop != rtnBitmap) {
            if (!pool.put(bitmapCenterCrop)) {
                bitmapCenterCrop.recycle();
            }
        }
        return rtnBitmap;
    }


    /**
     * Glide uses this id in its cache keys for transformed images, so changing it makes earlier
     * cached results miss.
     */
    override fun getId(): String {
        return "TopCenterCrop.com.cytavel.glide.load.resource.bitmap";
    }

    companion object {

        /**
         * Returns the source itself when it already has the target size, so recycled goes unused
         * and transform puts it back in the pool.
         */
        private fun topCenterCrop(
            recycled: Bitmap?, toCrop: Bitmap?, width: Int, height: Int,
        ): Bitmap? {
            if (toCrop == null) {
                return null;
            } else if (toCrop.width == width && toCrop.height == height) {
                return toCrop;
            }

            val scale: Float
            var dx = 0f
            var dy = 0f;
            val m = Matrix();
            // Compares aspect ratios without division and is true when the source is relatively
            // wider than the target, so height is matched and width overflows. For 400x200 into
            // 100x100, 400*100 > 100*200, scale is 0.5 and dx is (100-200)*0.5 = -50.
            if (toCrop.width * height > width * toCrop.height) {
                scale = height.toFloat() / toCrop.height.toFloat();
                dx = (width - toCrop.width * scale) * 0.5f;
            } else {
                scale = width.toFloat() / toCrop.width.toFloat();
                dy = (height - toCrop.height * scale) * 0.5f;
            }
            m.setScale(scale, scale);

            // Landscape sources are translated on both axes; others only horizontally. For 200x400
            // into 100x100, dy is -50 but is not applied, so the top 100 px of the scaled image is
            // kept. The 0.5 rounds to whole pixels.
            if (toCrop.width > toCrop.height) {
                m.postTranslate(dx + 0.5f, dy + 0.5f);
            } else {
                m.postTranslate(dx + 0.5f, 0f);
            }
            // When recycled is null, a new bitmap is created in the source's config; otherwise the
            // pooled bitmap from transform is drawn into.
            var result = recycled;
            if (result == null) {
                result = Bitmap.createBitmap(width, height, getSafeConfig(toCrop));
            }

            // Sets the result's alpha flag to match the source before drawing; FILTER_BITMAP_FLAG
            // smooths the scaled pixels.
            TransformationUtils.setAlpha(toCrop, result);
            val canvas: Canvas = Canvas(result);
            val paint: Paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG);
            canvas.drawBitmap(toCrop, m, paint);

            return result

        }

        /**
         * A bitmap can report a null config, so ARGB_8888 is used instead for both pooled and
         * newly created bitmaps.
         */
        private fun getSafeConfig(bitmap: Bitmap): Bitmap.Config {
            return if (bitmap.config != null) {
                bitmap.config
            } else Bitmap.Config.ARGB_8888
        }
    }
}
