/*
 * Whole-file text helpers for the HTTP DNS cache: writing creates parent folders and replaces the
 * content, and deleting ignores whether it succeeded.
 */
package com.cytavel.httpdns.utils

import java.io.File

internal object FileUtils {
    fun writeFile(path: String, content: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeText(content)
    }

    /** The file's text, "" when it does not exist. */
    fun readFile(path: String): String = File(path).let { if (it.exists()) it.readText() else "" }

    fun deleteFile(path: String) {
        File(path).delete()
    }
}
