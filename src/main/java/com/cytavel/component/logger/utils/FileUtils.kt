package com.cytavel.component.logger.utils

import android.content.Context
import java.io.File
import java.io.IOException

object FileUtils {
    /** The app's files folder (log files live under it in "log"). */
    @JvmStatic
    fun getRootPath(context: Context): String = context.filesDir.absolutePath

    /** Creates the file and its folders when missing; true when it exists afterwards. */
    @JvmStatic
    fun createFile(path: String): Boolean {
        val file = File(path)
        if (file.exists()) return true
        file.parentFile?.let { if (!it.exists() && !it.mkdirs()) return false }
        return try {
            file.createNewFile()
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    fun deleteFile(file: File): Boolean = file.exists() && file.delete()
}
