/*
 * Writes serialized log messages to one file per day under the log directory, keeping only recent
 * days. Construction runs setUp(), which prunes old and temp files, creates today's file and
 * starts a WriteThread. After that, write() and copyLogs() only queue workers on that thread, so
 * file writes and copies run one at a time in the order they were queued.
 */
package com.cytavel.component.logger.destination.fileDestination

import android.content.Context
import android.util.Log
import com.cytavel.component.logger.destination.BaseDestination
import com.cytavel.component.logger.destination.LoggerSerializtion
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import com.cytavel.component.logger.utils.FileUtils
import org.json.JSONException
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class FileDestination(
    var context: Context,
    level: LogLevel = LogLevel.DEBUG
) :
    BaseDestination(level) {

    private lateinit var logFilePath: String

    override var serializer: LoggerSerializtion = FileLoggerSerialization()
    private var writeThread: WriteThread? = null
    private val retainDays = 3

    /**
     * Kotlin runs initializers in textual order, so this block must follow them: retainDays is
     * then already 3, and the earlier `= null` cannot wipe out the thread that setUp() starts.
     */
    init {
        setUp()
    }

    /**
     * Serialization runs on the caller's thread, so a JSONException reaches the caller; if the
     * file is missing, the message is dropped without notice.
     */
    @Throws(JSONException::class)
    override fun write(model: LogMsgModel) {
        val file = File(logFilePath)
        if (file.exists())
            writeThread?.addWorker(WriteWorker(file, serializer.serialize(model)))
    }

    private fun setUp() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val today = dateFormat.format(Date())

        //Check the outdated file
        val expiredDays = arrayListOf<String>()
        expiredDays.add("$today.log")
        for (i in 1..retainDays) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, -i)
            val date = dateFormat.format(calendar.time)
            expiredDays.add("$date.log")
        }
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
        files.forEach {
            if (!expiredDays.contains(it.name)) {
                FileUtils.deleteFile(it)
            }
        }

        val tempFiles = File(FileUtils.getRootPath(context) + File.separator + "log" + File.separator + "temp")
            .walk()
            .maxDepth(1)
            .filter { file ->
                file.isFile
            }
            .filter { file ->
                file.extension == "log"
            }
            .toList()

        tempFiles.forEach {
            FileUtils.deleteFile(it)
        }

        logFilePath =
            FileUtils.getRootPath(context) + File.separator + "log" + File.separator + "$today.log"
        print("==========logFilePath===========${logFilePath}")
        val result = FileUtils.createFile(logFilePath)
        if (!result) {
            Log.d("HaLuoLogger", "create log file failed")
        }

        writeThread = WriteThread()
        writeThread?.start()
    }

    /**
     * The copy is queued behind any pending writes, so it runs after every write queued before
     * this call.
     */
    fun copyLogs(callBack: (List<File>) -> Void?) {
        val worker = CopyFileWorker(context, callBack)
        writeThread?.addWorker(worker)
    }
}
