/*
 * Stores one serialized object in a fixed file in the cache directory and reads it back. Reading
 * gives null when the file is missing or cannot be deserialized.
 */
package com.cytavel.startupprotect.utils

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/** Keeps the last caught crash log in the app's cache. */
object CrashCacheUtils {
    @JvmStatic
    fun getCacheFile(context: Context) = File(context.cacheDir, "startup_protect_crash.log")

    @JvmStatic
    fun saveObject(obj: Serializable, file: File) {
        ObjectOutputStream(file.outputStream()).use { it.writeObject(obj) }
    }

    @JvmStatic
    fun readObject(file: File): Any? = if (!file.exists()) null else try {
        // Any exception while reading, such as an unknown class, yields null.
        file.inputStream().use { ObjectInputStream(it).readObject() }
    } catch (e: Exception) {
        null
    }
}
