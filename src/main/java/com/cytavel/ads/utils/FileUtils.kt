package com.cytavel.ads.utils

import com.cytavel.ads.seeting.Setting
import java.io.File

object FileUtils {
    /** The path of the downloaded ad creative of this name in the ads folder, or null when there is none. */
    @JvmStatic
    fun getAbsoluteFileName(name: String): String? {
        val file = File(Setting.PATH, name)
        return if (file.isFile) file.absolutePath else null
    }
}
