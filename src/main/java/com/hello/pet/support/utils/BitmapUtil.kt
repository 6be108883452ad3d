/*
 * Crops bitmaps around their centre to a target aspect ratio and writes bitmaps to disk as PNG.
 * centerCropTo45 and cropToSquare only choose a target width and height and pass them to
 * centerCrop. centerCrop keeps one side at full length and trims the other equally from both ends,
 * and nothing is scaled.
 */
package com.hello.pet.support.utils

import android.graphics.Bitmap

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {
    fun centerCropTo45(srcBitmap: Bitmap): Bitmap {
        // 获取原始图像的宽度和高度
        val originalWidth = srcBitmap.width
        val originalHeight = srcBitmap.height

        val newW: Int
        val newH: Int
        // Width:height always comes out 5:4. For example, 1000x600 has ratio 1.67 > 1.25 and gives
        // 750x600, while 800x800 has ratio 1 and gives 800x640.
        if (originalWidth.toFloat() / originalHeight > 1.25f) {
            newW = (originalHeight * 5) / 4
            newH = originalHeight
        } else {
            newW = originalWidth
            newH = (originalWidth * 4) / 5
        }
        return centerCrop(srcBitmap, newW, newH)
    }

    fun cropToSquare(bitmap: Bitmap): Bitmap {
        val size = if (bitmap.width > bitmap.height) bitmap.height else bitmap.width
        return centerCrop(bitmap, size, size)
    }

    /**
     * @return 剪切完成后的Bitmap对象
     * 剪切规则：从中间点向两侧开始剪切，不足剪切者居中展示
     */
    fun centerCrop(srcBitmap: Bitmap, newW: Int, newH: Int): Bitmap {
        // 获取原始图像的宽度和高度
        var originalWidth = srcBitmap.width
        var originalHeight = srcBitmap.height
        val originalWidthF = originalWidth.toFloat()
        val originalHeightF = originalHeight.toFloat()
        // Only the ratio newW/newH is used, so the output keeps source pixels and is not resized
        // to newW x newH.
        val isScaleWidth = originalWidthF / originalHeightF > newW.toFloat() / newH
        val scaleNow = originalWidthF / originalHeightF
        val scaleTargeted = newW.toFloat() / newH
        // This is an exact float comparison; when it holds, the input object itself is returned,
        // so the source must not be recycled while the result is in use.
        if (scaleNow == scaleTargeted) {
            return srcBitmap
        }
        // 计算裁剪区域
        var startX = 0
        var startY = 0
        if (isScaleWidth) {
            // For example, cropping 1000x600 to ratio 1.25 gives newFixedW 750 and startX 125, for
            // a 750x600 result; for 800x800 the else branch gives height 640 from startY 80.
            val newFixedW = (originalHeight * scaleTargeted).toInt()
            startX = (originalWidth - newFixedW) / 2
            originalWidth = newFixedW
        } else {
            val newFixedH = (originalWidth / scaleTargeted).toInt()
            startY = (originalHeight - newFixedH) / 2
            originalHeight = newFixedH
        }
        // 创建裁剪后的图像
        return Bitmap.createBitmap(srcBitmap, startX, startY, originalWidth, originalHeight)
    }

    /**
     * Errors opening or writing the file are printed and not rethrown, so the caller gets no
     * signal of failure; PNG is lossless, so the quality value 100 has no effect.
     */
    fun saveAsPng(bitmap: Bitmap, outputFile: File) {
        try {
            val out = FileOutputStream(outputFile)
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            } finally {
                out.close()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
