/*
 * Copies the .log files in the log directory into its temp subdirectory and passes the copies to a
 * callback. work() gathers the sources, atTmpFile() creates each target path and copyFile() moves
 * the bytes; only targets still present afterwards are kept.
 */
package com.cytavel.component.logger.destination.fileDestination

import android.content.Context
import com.cytavel.component.logger.utils.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class CopyFileWorker(var context: Context, val callBack: (List<File>) -> Void?) : IWorker {

    override fun work() {
        // maxDepth(1) with the isFile filter keeps only files directly in log, so the temp folder
        // and the copies inside it are never copied again; a missing directory gives an empty
        // list.
        val files = File(FileUtils.getRootPath(context) + File.separator + "log")
            .walk()
            .maxDepth(1)
            .filter { file ->
                file.isFile
            }
            .filter { file ->
                file.extension == "log"
            }
            .toList()

        val destFiles = arrayListOf<File>()
        files.forEach {
            val destFile = atTmpFile(srcFile = it)
            if (destFile != null) {
                destFiles.add(destFile)
            }
        }
        // Invoked once per job on the thread that called work(), even when the list is empty.
        callBack(destFiles)
    }

    private fun atTmpFile(srcFile: File): File? {
        val fileName = FileUtils.getRootPath(context) + File.separator + "log" + File.separator + "temp" + File.separator + srcFile.name
        val result = FileUtils.createFile(fileName)
        if (result) {
            val destFile = File(fileName)
            if (destFile.exists()) {
                // A copy that fails is deleted and not returned.
                copyFile(srcFile, destFile)
                if (destFile.exists()) return destFile
            }
        }
        // Null when the target cannot be created, so work() skips that file.
        return null
    }

    private fun copyFile(srcFile: File, destFile: File) {
        var inFile: FileInputStream? = null
        var outFile: FileOutputStream? = null
        try {
            inFile = FileInputStream(srcFile)
            outFile = FileOutputStream(destFile)
            val fileIn = inFile.channel
            val fileOut = outFile.channel
            fileIn.transferTo(0, fileIn.size(), fileOut)
        } catch (e: Exception) {
            e.printStackTrace()
            destFile.delete()
        } finally {
            inFile?.close()
            outFile?.close()
        }
    }
}
