/*
 * Box-blurs a bitmap in two separable passes over a copy of its ARGB pixels, keyed for caching by
 * its radius.
 */
package com.cytavel.imageloader.transform

import android.graphics.Bitmap
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Blurs the image: a box blur of the given radius (px), run across then down. */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        // A non-positive radius or an empty bitmap is returned unchanged.
        if (radius <= 0 || w == 0 || h == 0) return toTransform
        val src = IntArray(w * h)
        toTransform.getPixels(src, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        // The first pass blurs each row (step 1, rows w apart) into tmp; the second blurs each
        // column of tmp (step w, columns 1 apart) back into src.
        blur(src, tmp, w, h, 1, w)
        blur(tmp, src, h, w, w, 1)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(src, 0, w, 0, 0, w, h)
        return out
    }

    /** Averages each line of [n] pixels (step [step]) over 2r+1 neighbours; [lines] lines [lineStep] apart. */
    private fun blur(input: IntArray, output: IntArray, n: Int, lines: Int, step: Int, lineStep: Int) {
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until n) {
                var a = 0; var r = 0; var g = 0; var b = 0; var count = 0
                // The window is clipped at the edges, so with radius 2, pixel 0 averages only
                // pixels 0 to 2, and count is 3.
                for (k in maxOf(0, i - radius)..minOf(n - 1, i + radius)) {
                    val p = input[base + k * step]
                    // ushr keeps alpha unsigned, and the channel sums are divided with truncation.
                    a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
                    count++
                }
                output[base + i * step] = ((a / count) shl 24) or ((r / count) shl 16) or ((g / count) shl 8) or (b / count)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is part of the cache key, so blurs of different radii are cached apart.
        messageDigest.update("$ID$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius

    override fun hashCode() = ID.hashCode() * 31 + radius

    private companion object {
        const val ID = "com.cytavel.imageloader.transform.BlurTransformation"
    }
}
