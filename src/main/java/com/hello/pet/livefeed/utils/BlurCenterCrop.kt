/*
 * Glide-style transformation that center-crops an image to the target size and then applies a
 * RenderScript Gaussian blur with the given radius. The cropped bitmap is fed through input and
 * output allocations into a new ARGB_8888 bitmap. The intermediate crop and the RenderScript
 * context are released before the blurred bitmap is returned.
 */
package com.hello.pet.livefeed.utils

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.cytavel.userbundle.utils.ApplicationInstance
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop

class BlurCenterCrop constructor(private val radius: Int) : CenterCrop() {

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The crop already has the requested output size, so the blurred bitmap created next
        // matches it.
        val bitmap = super.transform(pool, toTransform, outWidth, outHeight)
        val blurBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

        //渲染脚本
        val renderScript = RenderScript.create(ApplicationInstance.instance.getApplication().applicationContext)

        //设置需要模糊的bitmap
        val allocationIn = Allocation.createFromBitmap(renderScript, bitmap)

        //预先分配空间
        val allocationOut = Allocation.createFromBitmap(renderScript, blurBitmap)

        //高斯模糊
        ScriptIntrinsicBlur.create(
            renderScript, Element.U8_4(renderScript)
        ).run {
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25; setRadius throws for values
            // outside that range.
            setRadius(radius.toFloat())
            setInput(allocationIn)
            // forEach writes the blurred pixels into allocationOut, which copyTo then moves into
            // blurBitmap.
            forEach(allocationOut)
        }

        //得到模糊后的bitmap
        allocationOut.copyTo(blurBitmap)

        //释放缓存
        bitmap.recycle()

        //销毁资源
        renderScript.destroy()
        return blurBitmap
    }
}
