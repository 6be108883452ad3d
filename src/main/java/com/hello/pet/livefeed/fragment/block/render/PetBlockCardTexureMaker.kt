/*
 * Produces a rounded-corner copy of the item's decoded image by drawing it through a rounded
 * drawable onto a new bitmap of the same size. It also writes that copy out as a PNG file. It
 * returns null when the item has no bitmap or when memory runs out.
 */
package com.hello.pet.livefeed.fragment.block.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.hello.pet.support.utils.BitmapUtil
import java.io.File

class PetBlockCardTexureMaker(var context: Context, var item: BlockLandingCardItem) {

    fun createRoundedBitmap() : Bitmap? {
        val originalBitmap = this.item.imageBitmap ?: return null
        val radius = 20f
        val result = try {
            // 创建一个与原图相同大小的新Bitmap
            val roundedBitmap = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(roundedBitmap)

            // 原图大小的矩形
            val rect = Rect(0, 0, originalBitmap.width, originalBitmap.height)
            RectF(rect)

            // 用圆角Drawable把原图绘制到新Bitmap上
            val drawable = RoundedBitmapDrawableFactory.create(context.resources, originalBitmap)
            // The radius is in bitmap pixels, so a 20 px corner looks smaller on larger images.
            drawable.cornerRadius = radius
            drawable.setBounds(0, 0, originalBitmap.width, originalBitmap.height)
            drawable.draw(canvas)

            // The file name is the current time in milliseconds, so each call writes a new file.
            val fileName = "/sdcard/1/${System.currentTimeMillis()}.png"
            BitmapUtil.saveAsPng(roundedBitmap, File(fileName))
            roundedBitmap
        } catch (e : OutOfMemoryError) {
            null
        }
        return result
    }


}
