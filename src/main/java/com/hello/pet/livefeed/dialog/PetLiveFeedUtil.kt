package com.hello.pet.livefeed.dialog

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.Toast
import java.io.File

/**
 * Saving a downloaded chat picture or clip of a live room to the phone's gallery.
 */
object PetLiveFeedUtil {

    /**
     * Copies [filePath] into the gallery (Pictures, or Movies when [isVideo]) as [fileName] and
     * tells the user; returns whether it was saved.
     */
    fun savePictureToGallery(
        context: Context?,
        filePath: String,
        mimeType: String,
        fileName: String,
        activityView: FrameLayout? = null,
        waterMarkWidth: Int? = null,
        imagePreview: Bitmap? = null,
        isVideo: Boolean = false
    ): Boolean {
        context ?: return false
        val file = File(filePath)
        val saved = file.exists() && runCatching {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + "_" + System.currentTimeMillis())
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES)
            }
            val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val uri = context.contentResolver.insert(collection, values)!!
            context.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        }.isSuccess
        Toast.makeText(context, if (saved) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
        return saved
    }
}
