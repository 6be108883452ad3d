/*
 * Appends content and a newline, opening and closing the file on each call. An IOException is
 * printed and swallowed, so only that line is lost.
 */
package com.cytavel.component.logger.destination.fileDestination

import java.io.File
import java.io.FileWriter
import java.io.IOException

/** Appends one serialized line to the log file. */
class WriteWorker(private val file: File, private val content: String) : IWorker {
    override fun work() {
        try {
            FileWriter(file, true).use { it.write(content + "\n") }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
