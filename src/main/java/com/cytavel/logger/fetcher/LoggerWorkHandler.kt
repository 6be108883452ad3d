package com.cytavel.logger.fetcher

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.cytavel.logger.fetcher.HelloLogCore.LogItem
import com.cytavel.logger.output.MmapMaster
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Handles every queued HelloLogCore message on the worker looper, so file writes, rotation and
 * manifest syncs run one at a time away from the caller's thread. For MSG_WRITE, it stamps the
 * LogItem with the time and, depending on currentMode, appends it with plain file I/O or through
 * MmapMaster, rotating to a new tag file when the size limit is reached. Both message types
 * rewrite the index manifest; MSG_WRITE does so only after SYNC_INTERVAL_MS has passed.
 */
class LoggerWorkHandler(
    looper: Looper, private val logCore: HelloLogCore
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        try {
            // Resolves the directory lazily on the first message; if it is still null, both
            // branches do nothing.
            if (logCore.logDir == null) {
                logCore.initLogDir()
            }
            val logDir: String? = logCore.logDir
            val dateFormat: SimpleDateFormat = HelloLogCore.getDateFormat();
            when (msg.what) {
                HelloLogCore.MSG_WRITE -> {
                    if (logDir != null) {
                        val currTime = System.currentTimeMillis()
                        val item: LogItem = msg.obj as LogItem
                        // Produces one line per entry, such as "2024-01-02/10:20:30 -> text".
                        val content = dateFormat.format(Date(currTime)) + " -> ${item.msg}\n"
                        if (logCore.currentMode() == HelloLogCore.MODE_NORMAL) {
                            Log.d(HelloLogCore.TAG, "normal output")
                            // 普通模式
                            var logFile = logCore.getLogFile(item.tag)
                            // Example: a 5,242,500-byte file plus a 400-char entry (800 estimated
                            // bytes) reaches 5,242,880, so the tag moves to a new file.
                            val needFileLen: Long = logFile.length() + content.length * 2
                            if (logFile.exists() && needFileLen >= HelloLogCore.MAX_FILE_SIZE) {
                                Log.d(HelloLogCore.TAG, "normal - reach max file, gen new log file")
                                logFile = logCore.getLogFile(item.tag, true)
                            }
                            logFile.appendText(content)
                        } else {
                            Log.d(HelloLogCore.TAG, "mmap output")
                            var logFile = logCore.getLogFile(item.tag)
                            // For a path not yet mapped, this finds where the existing content
                            // ends before writing.
                            if (!MmapMaster.isMapped(logFile.path)) {
                                var offset = MmapMaster.getContentOffset(logFile.path)
                                Log.d(HelloLogCore.TAG,
                                    "getLogFileContentOffset " + logFile.path + ", offset = "
                                            + offset
                                );
                                // -1 means MmapMaster reported no offset, so the current file
                                // length is used.
                                if (offset == -1L) {
                                    offset = logFile.length()
                                }
                                val allowWrite: Boolean = MmapMaster.writeAt(
                                    logFile.path, offset, content
                                )
                                // A true result from writeAt starts a new file for the tag at
                                // offset 0; the offset is then set on that file's path.
                                if (allowWrite) {
                                    Log.d(HelloLogCore.TAG,
                                        "normal - reach max file, gen new log file"
                                    )
                                    logFile = logCore.getLogFile(item.tag, true)
                                    offset = 0L
                                }
                                MmapMaster.setOffset(
                                    logFile.path, offset
                                )
                            }
                            // Each append goes to the path whose offset was set above.
                            val state = MmapMaster.append(logFile.path, content)
                            // 3: 映射文件已达到最大值
                            if (state == 3) {
                                Log.d(HelloLogCore.TAG,
                                    "mmap - reach max file, gen new log file"
                                )
                                // The old path is reset, and the same content is written to a
                                // fresh file at offset 0, so the entry that overflowed is kept.
                                MmapMaster.reset(logFile.path)
                                val newLogFile: File = logCore.getLogFile(item.tag, true)
                                MmapMaster.setOffset(
                                    newLogFile.path, 0
                                )
                                MmapMaster.append(newLogFile.path, content)
                            }
                        }
                        // Writes trigger at most one manifest rewrite per five minutes; with
                        // lastSyncTime still 0, the first write syncs.
                        if (currTime - logCore.lastSyncTime > HelloLogCore.SYNC_INTERVAL_MS) {
                            logCore.lastSyncTime = currTime
                            logCore.writeIndexManifest(File(logDir));
                        }
                    }
                }
                HelloLogCore.MSG_SYNC -> {
                    if (logDir != null) {
                        // Scheduled by init about ten seconds after startup; this sync always
                        // runs.
                        logCore.lastSyncTime = System.currentTimeMillis()
                        logCore.writeIndexManifest(File(logDir));
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure is printed and swallowed, so the looper keeps handling later messages.
            e.printStackTrace()
        }
    }

}
