/*
 * Crops the largest centred square from a bitmap; all instances are equal and share one cache key.
 */
package com.cytavel.imageloader.transform

import android.graphics.Bitmap
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Cuts the centre square out of the image. */
class CropSquareTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = minOf(toTransform.width, toTransform.height)
        // For a 400x300 bitmap, size is 300 and the square starts at x 50, y 0.
        return Bitmap.createBitmap(toTransform, (toTransform.width - size) / 2, (toTransform.height - size) / 2, size, size)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // No parameters enter the key, because every crop is the same.
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?) = other is CropSquareTransformation

    override fun hashCode() = ID.hashCode()

    private companion object {
        const val ID = "com.cytavel.imageloader.transform.CropSquareTransformation"
    }
}
