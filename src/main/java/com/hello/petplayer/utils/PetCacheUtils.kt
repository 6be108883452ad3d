package com.hello.petplayer.utils

import android.os.Environment
import android.os.StatFs

/** Free space left for caches. */
object PetCacheUtils {
    /** Free megabytes on the data partition, as a decimal string; empty when unknown. */
    @JvmStatic
    fun getFreeSpace(): String {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            (stat.availableBytes / (1024 * 1024)).toString()
        } catch (e: Exception) {
            ""
        }
    }
}
