/*
 * Builds a PNG watermark of a logo with an "@username" caption, caches it under the app cache's
 * marker directory and draws it onto bitmaps. init must run first: it sets the context and marker
 * directory and copies a raw video resource to recorder_tail.mp4 in the background.
 * try2UpdateWaterMarkerIconByUserInfo renders the 1280x720 base image and records the user in
 * index.txt. makeWaterMarkFile scales that base to other sizes, and try2AppendWaterMarker draws
 * the result into a bitmap's bottom-right corner off the main thread. getInstance returns one
 * shared instance.
 */
package com.hello.pet.media.tool

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import com.hello.pet.R
import com.hello.pet.media.PetMediaModule
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class PetWaterMarkHelper {

    /**
     * Holds the application context once init succeeds; its being non-null is what makes later
     * init calls do nothing.
     */
    var context: Context? = null

    /**
     * Null until init runs; every watermark, index and tail file path is resolved against it.
     */
    var markerDir: File? = null

    /**
     * Only the first call that finds a context has any effect. The argument is used if given,
     * otherwise the module's context; if both are null it returns without doing anything.
     */
    fun init(context: Context?) {
        var context = context ?: PetMediaModule.INSTANCE.context ?: return
        if (this.context == null) {
            this.context = context.applicationContext
            markerDir = File(this.context?.cacheDir,"marker/")
            if (!markerDir!!.exists()) {
                markerDir?.mkdirs()
            }
            val recorderTailFile = recorderTailFile
            if (!recorderTailFile.exists()) {
                // The copy runs on GlobalScope's default dispatcher. Existence is checked again
                // inside the coroutine because another launch may have written the file in
                // between.
                GlobalScope.launch () {
                    if (recorderTailFile.exists()) {
                        return@launch
                    }
                    try {
                        this@PetWaterMarkHelper.context!!.resources.openRawResource(R.raw.recorder_tail).use { inputStream ->
                            FileOutputStream(recorderTailFile).use { fos ->
                                inputStream.copyTo(fos)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Removes a partly written copy so exists() will not report a truncated
                        // file.
                        recorderTailFile.delete()
                    }
                }
            }
        }
    }

    /**
     * Runs synchronously, so a size not yet cached is decoded, scaled and encoded on the caller's
     * thread.
     */
    fun getWaterMarkFile(width: Int, height: Int) : File {
        return makeWaterMarkFile(width, height)
    }

    /**
     * For the base size it returns the base path without checking that the file exists. Example:
     * 640x480 gives scales 0.5 and about 0.667. The smaller, 0.5, halves the base, which is saved
     * as 640-480-userwatermarker2.png. If loading or saving fails, the base file is returned
     * instead.
     */
    private fun makeWaterMarkFile(width: Int, height: Int): File {
        Log.d("pet", "makeWaterMarkFile $width, $height")
        val file = File(markerDir, "$width-$height-$fileSuffix.png")
        if (width == PetWaterMarkHelper.width && height == PetWaterMarkHelper.height) {
            return file
        }
        //已有1280 * 720 的水印底图，这里只需按比例缩放
        val origin = File(markerDir, "1280-720-$fileSuffix.png")
        // A zero dimension would give scale 0, so the unscaled base is used.
        if (width == 0 || height == 0) {
            return origin
        }
        if (file.exists()) {
            return file
        }
        try {
            loadBitmap(origin.path)?.let { originBitmap ->
                val scaleWidth = width.toFloat()/ 1280
                val scaleHeight = height.toFloat()/720
                // Taking the smaller factor keeps the base's aspect ratio and fits it within both
                // target dimensions.
                val scale = Math.min(scaleWidth, scaleHeight)
                val scaledBitmap = scaleBitmap(originBitmap, scale, scale)
                saveBitmap(scaledBitmap, file)
                if (file.exists()) {
                    return file
                }
            }
        } catch (e: java.lang.Exception) {
        }
        return origin
    }

    /**
     * The final true asks for filtered scaling, which smooths the shrunk watermark.
     */
    private fun scaleBitmap(originalBitmap: Bitmap, widthScale: Float, heightScale: Float): Bitmap{
        Log.d("pet", "scaleBitmap = $widthScale $heightScale")
        val matrix = Matrix()
        matrix.postScale(widthScale, heightScale)
        val newBitmap = Bitmap.createBitmap(
            originalBitmap,
            0,
            0,
            originalBitmap.width,
            originalBitmap.height,
            matrix,
            true
        )
        return newBitmap
    }

    /**
     * Before init, markerDir is null, so java.io.File resolves this to the bare relative name.
     */
    val recorderTailFile: File
        get() = File(markerDir, "recorder_tail.mp4")

    /**
     * Recreates the marker directory on each access so that writing index.txt cannot fail because
     * it is missing.
     */
    private val indexFile : File
        get() {
            markerDir?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
            return File(markerDir,"index.txt")
        }

    private fun combineUserInfo(userId: String, userName: String): String {
        return "$userId-$userName"
    }

    /**
     * Draws into the element itself, so it must be a mutable bitmap. Otherwise Canvas throws, the
     * catch logs the error, and the callback still gets the unchanged bitmap. A null element
     * returns without calling the callback.
     */
    fun try2AppendWaterMarker(element: Bitmap?, callback: (Bitmap) -> Unit) {
        element ?: return
        GlobalScope.launch {
            try {
                val waterMarkFile = makeWaterMarkFile(element.width, element.height)
                if (waterMarkFile.exists()) {
                    val watermarkBitmap = loadBitmap(waterMarkFile.path)
                    watermarkBitmap?.run {
                        val canvas = Canvas(element)
                        canvas.drawBitmap(
                            watermarkBitmap,
                            (element.width - watermarkBitmap.width).toFloat(),
                            (element.height - watermarkBitmap.height).toFloat(),
                            null
                        )
                        canvas.save()
                        canvas.restore()
                    }
                }
            } catch (e: Exception) {
                Log.d("water", "has error")
                e.printStackTrace()
            }
            // The callback runs on the main thread whether or not drawing succeeded.
            GlobalScope.launch(Dispatchers.Main) {
                callback.invoke(element)
            }
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded. It is open so subclasses can
     * supply bitmaps another way.
     */
    open fun loadBitmap(filename: String?): Bitmap?{
        var bit: Bitmap? = null;
        try {
            val fin: FileInputStream = FileInputStream(filename)
            val options = BitmapFactory.Options()
            options.inDither = true
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            bit = fin.use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return bit
    }

    // Returns a context whose font scale is reset to 1
    private fun withNormalFontScale(context: Context): Context {
        val configuration = context.resources.configuration
        configuration.fontScale = 1f
        return context.createConfigurationContext(configuration)
    }

    /**
     * index.txt stores "id-name". If it is absent, it is written. If it differs, every cached
     * watermark PNG is deleted and it is rewritten. If it matches and the base exists, the call
     * returns early. In the other cases the base is rendered in the background.
     */
    fun try2UpdateWaterMarkerIconByUserInfo(userid: String?, username: String?) {
        Logger.debugWithTag("water", "try2UpdateWaterMarkerIconByUserInfo userid = $userid, username = $username")
        if (userid.isNullOrEmpty() || username.isNullOrEmpty()) {
            return
        }
        val flag = indexFile
        // At the base size, makeWaterMarkFile only builds the path, so nothing is scaled here.
        val fileid = makeWaterMarkFile(width, height)
        val needChange = combineUserInfo(userid, username)
        if (!flag.exists()) {
            flag.writeText(needChange)
        } else {
            if (flag.readText() != needChange) {
                fileid.delete()
                // The scaled copies were made from the old base, so all files carrying the suffix
                // are removed. New copies are made on demand.
                markerDir?.listFiles()?.filter { it.name.endsWith("-$fileSuffix.png") }?.forEach { it.delete() }
                flag.writeText(needChange)
            } else {
                if (fileid.exists()) {
                    return
                }
            }
        }
        GlobalScope.launch {
            if (!fileid.exists()) {
                 try {
                     context?.let { ctx ->
                         val gifDrawable =
                             ctx.resources.getDrawable(R.mipmap.pet_watermark_logo)

                         Log.d("water","icon width = ${gifDrawable.intrinsicWidth}, height = ${gifDrawable.intrinsicHeight}, filename = ${fileid.path}")

                         // Layout: width = startX + max(text width, logo width); height = logo
                         // height + gap + text height + translation. Example: if these come to 11,
                         // 12 and -1 px, a 100x40 logo and 80x20 text give a 111x71 bitmap. The
                         // logo spans x 0 to 100, leaving startX clear on the right.
                         val startX = WaterMaskUtil.dpToPx(ctx, 11f)
                         val gap = WaterMaskUtil.dpToPx(ctx, 12f)
                         val translation = WaterMaskUtil.dpToPx(ctx, -1f)
                         val textDrawable = "@${username}"
                         val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                         textPaint.color = Color.WHITE
                         textPaint.textSize = WaterMaskUtil.dpToPx(ctx, 10f).toFloat()
                         //计算整个Bitmap的大小
                         val rect = Rect()
                         textPaint.getTextBounds(textDrawable, 0, textDrawable.length, rect)
                         val drawWidth = gifDrawable.intrinsicWidth
                         val drawHeight = gifDrawable.intrinsicHeight
                         val bitmap = Bitmap.createBitmap(
                             startX + Math.max(rect.width(), drawWidth),
                             drawHeight + gap + rect.height() + translation,
                             Bitmap.Config.ARGB_8888
                         )
                         Log.d(
                             "water",
                             "bitmap width = ${bitmap.width}, left = ${bitmap.width - startX - drawWidth}"
                         )
                         val canvas = Canvas(bitmap)
                         gifDrawable.setBounds(
                             bitmap.width - startX - drawWidth,
                             0,
                             bitmap.width - startX,
                             drawHeight
                         )

                         gifDrawable.draw(canvas)
                         // The text starts at x 0. Its baseline sits at logo height plus
                         // translation plus text height, which is 59 in the example above.
                         canvas.drawText(textDrawable, 0f, (drawHeight + translation).toFloat() + rect.height(), textPaint)
                         canvas.save()
                         canvas.restore()
                         saveBitmap(bitmap, fileid)
                     }
                 }catch (e: java.lang.Exception) {
                     e.printStackTrace()
                 }
            }
        }
    }

    /**
     * PNG output ignores the quality argument. Errors are only logged, so callers check
     * file.exists() afterwards.
     */
    private fun saveBitmap(bitmap: Bitmap, file: File) {
        try {
            val out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * fileSuffix is part of every watermark PNG name and is what the cleanup filter matches. width
     * and height set the base size that other sizes are scaled from.
     */
    companion object {
        private val INSTANCE = PetWaterMarkHelper()

        const val width = 1280
        const val height = 720
        const val fileSuffix = "userwatermarker2"

        fun getInstance(): PetWaterMarkHelper {
            return INSTANCE
        }
    }

}
