/*
 * Keeps per-tag log files under the app's external files directory and sends every write through
 * one background HandlerThread. enqueueLog posts a message that LoggerWorkHandler handles on that
 * thread, calling back into initLogDir, currentMode, getLogFile and writeIndexManifest. init must
 * receive a context first: it stores the application context that initLogDir reads, and it
 * schedules the first manifest sync. switchMode selects mmap output, which currentMode reports
 * only after a 30-second delay. A single shared instance comes from getInstance.
 */
package com.cytavel.logger.fetcher

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.cytavel.logger.helper.HelloLogConfigHelper
import com.cytavel.logger.lifecycle.LifeCycleHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class HelloLogCore {

    companion object {
        const val TAG = "hellolog"
        const val MODE_NORMAL = "normal"
        const val MODE_MMAP = "mmap"
        const val SYNC_INTERVAL_MS = 5 * 60 * 1000L // 定义日志每5分钟同步
        const val MAX_FILE_SIZE = 5 * 1024 * 1024; // 文件最大值 5MB
        const val MAX_MSG_SIZE = 96 * 1024; // 单条最大文本 96KB
        const val MSG_WRITE = 1
        const val MSG_SYNC = 2
        private val INSTANCE = HelloLogCore()
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd/HH:mm:ss")
        private val DAY_FORMAT = SimpleDateFormat("MMdd")
        private val TIME_FORMAT = SimpleDateFormat("HH:mm:ss")
        private const val INDEX_FILE_NAME = "index.manifest"
        private const val ONE_SECOND_MS = 1000L
        private const val ONE_MINUTE_MS = ONE_SECOND_MS * 60
        private const val ONE_HOUR_MS = ONE_MINUTE_MS * 60
        private const val ONE_DAY_MS = ONE_HOUR_MS * 24
        private const val ONE_WEEK_MS = ONE_DAY_MS * 7;

        fun getInstance(): HelloLogCore {
            return INSTANCE
        }

        fun getDateFormat(): SimpleDateFormat {
            return DATE_FORMAT;
        }

        fun getDayFormat(): SimpleDateFormat {
            return DAY_FORMAT;
        }

        fun getTimeFormat(): SimpleDateFormat {
            return TIME_FORMAT;
        }
    }

    /**
     * Payload carried in Message.obj from enqueueLog to the worker handler.
     */
    class LogItem(val tag: String = "", val msg: String = "")

    private var appContext: Context? = null

    /**
     * Null until initLogDir finds the external files directory; while null, the worker skips both
     * writes and syncs.
     */
    var logDir: String? = null

    @Volatile
    var handler: Handler? = null

    private var initialized: Boolean = false

    private var workThread: HandlerThread? = null

    /**
     * Time of the last manifest write; the worker compares it with SYNC_INTERVAL_MS.
     */
    var lastSyncTime = 0L

    private var lastModeSwitchTime = 0L

    private var mode = MODE_NORMAL

    /**
     * Maps a tag to the millis suffix of that tag's current file; it is filled from disk on the
     * first getLogFile call.
     */
    private val tagIndex: HashMap<String, Long> = HashMap()

    /**
     * 获取当前日志输出模式
     */
    fun currentMode(): String {
        // 判断模式切换30秒内使用的normal模式
        if (System.currentTimeMillis() - lastModeSwitchTime <= 30 * ONE_SECOND_MS) {
            // Example: after switchMode(true) at time t, a call at t+20s returns normal and a call
            // at t+31s returns mmap.
            return MODE_NORMAL
        }
        return mode
    }

    fun switchMode(mmapEnabled: Boolean) {
        // A false argument still restarts the 30-second window but leaves mode as it was.
        lastModeSwitchTime = System.currentTimeMillis()
        if (mmapEnabled) {
            mode = MODE_MMAP
        }
    }

    fun init(context: Context?) {
        val userTravelEnable: Boolean = HelloLogConfigHelper.isUserTravelEnabled()
        Log.d(TAG, "HelloLogCore init, userTravelEnable = $userTravelEnable")
        // With a null context nothing is registered and no handler or sync is started, and
        // appContext stays null, so logDir never resolves.
        context?.run {
            if (userTravelEnable) {
                LifeCycleHelper.register(this)
            }
            appContext = applicationContext
            // 延迟10秒执行同步
            ensureHandler()?.sendEmptyMessageDelayed(MSG_SYNC, ONE_SECOND_MS * 10)
        }
    }

    fun initLogDir() {
        // getExternalFilesDir can return null when shared storage is unavailable; logDir then
        // stays null and the call can be retried on a later message.
        val baseDir = appContext?.getExternalFilesDir(null)
        if (baseDir != null && baseDir.exists()) {
            val logRoot = File(baseDir, TAG)
            if (!logRoot.exists()) {
                logRoot.mkdirs()
            }
            this.logDir = logRoot.path
        }
    }


    private fun ensureHandler(): Handler? {
        if (null == handler) {
            synchronized(this) {
                if (null == handler) {
                    val handlerThread = HandlerThread(TAG)
                    workThread = handlerThread
                    handlerThread.start()
                    val workLooper: Looper = handlerThread.looper
                    handler = LoggerWorkHandler(workLooper, this);
                }
            }
        }
        return handler
    }

    fun writeIndexManifest(logDir: File) {
        val builder: StringBuilder = StringBuilder()
        val timeStampMap: HashMap<String, Long> = HashMap()
        val files: MutableList<File> = logDir.listFiles().toMutableList()
        if (files.isNotEmpty()) {
            // Files are named "<tag>.<millis>" and sorted by that suffix; a missing or non-numeric
            // suffix sorts as 0. Every file's suffix is recorded, even when there is only one.
            files.forEach {
                val fileName: String = it.name
                val dotIndex: Int = fileName.lastIndexOf(".")
                var timeStamp = 0L
                if (dotIndex > 0) {
                    timeStamp = fileName.substring(dotIndex + 1).toLongOrNull() ?: 0L
                }
                timeStampMap.put(fileName, timeStamp)
            }
            // Ascending order, so the manifest lists the oldest files first.
            files.sortBy { timeStampMap.get(it.name) ?: 0L }
        }
        // Cutoff: anything last modified more than seven days ago is removed.
        val weekMs = System.currentTimeMillis() - ONE_WEEK_MS
        files.forEach {
            if (it.name == INDEX_FILE_NAME) {
                return@forEach
            }
            // 清理超过一周的日志
            if (it.lastModified() < weekMs) {
                // Deleted files are left out of the manifest.
                it.delete()
                return@forEach
            }
            var createTime = ""
            val timeStamp: Long? = timeStampMap.get(it.name)
            // A suffix of 0 leaves the create field empty.
            if (timeStamp != null && timeStamp > 0L) {
                createTime = DATE_FORMAT.format(Date(timeStamp))
            }
            builder.append(it.name)
                .append(" | ")
                .append("create:")
                .append(createTime)
                .append(" | ")
                .append("lastModified:")
                .append(DATE_FORMAT.format(Date(it.lastModified())))
                .append(" | ")
                .append("size:")
                .append(it.length())
                .append("\n")
        }
        val indexManifestFile = File(logDir, INDEX_FILE_NAME)
        // The manifest is rewritten in full on every sync, not appended.
        indexManifestFile.writeText(builder.toString())
    }

    fun enqueueLog(tag: String, msg: String) {
        // Empty tags or messages are dropped without queueing.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        // 单条, 大于最大文本
        if (msg.length * 2 > MAX_MSG_SIZE) {
            // The length times two approximates the UTF-16 byte size, so with the 98,304-byte
            // limit any message over 49,152 characters is dropped.
            return
        }
        // Returns at once; the write happens later on the worker thread, in queue order.
        ensureHandler()?.run {
            Message.obtain(this).apply {
                this.what = MSG_WRITE
                this.obj = LogItem(tag, msg)
            }.sendToTarget()
        }
    }

    /**
     * 所有模式下强制同步
     */
    fun forceSync() {
        Log.d(TAG, "force sync fetch log to file")
        LifeCycleHelper.forceSync()
    }

    fun getLogFile(tag: String, forceGen: Boolean = false): File {
        // The first call loads the index from disk, so logDir must already be set, which the
        // worker ensures before calling this.
        if (!initialized) {
            loadTagIndex()
            initialized = true
        }
        var currTime = tagIndex.get(tag)
        // forceGen rotates: for example, tag "net" at "net.250" becomes "net.<now>", and later
        // calls reuse that new suffix.
        if (currTime == null || forceGen) {
            currTime = System.currentTimeMillis()
            tagIndex.put(tag, currTime)
        }
        val logFile = File(logDir, "$tag.$currTime");
        if (!logFile.exists()) {
            // Creates the file if missing, so callers can read length() straight away.
            logFile.createNewFile()
        }
        return logFile
    }

    private fun loadTagIndex() {
        // If the directory cannot be listed, the index stays empty and each tag starts a new file.
        val files = File(logDir).list()
        files?.forEach {
            if (it == INDEX_FILE_NAME) {
                return@forEach
            }
            val dotIndex = it.lastIndexOf(".");
            if (dotIndex > 0) {
                val tag = it.substring(0, dotIndex)
                // Names without a numeric suffix are skipped; the tag is everything before the
                // last dot, so "a.b.200" maps tag "a.b" to 200.
                val timeStamp = it.substring(dotIndex + 1).toLongOrNull() ?: return@forEach
                val currTime = tagIndex.get(tag)
                if (currTime == null) {
                    tagIndex.put(tag, timeStamp)
                } else {
                    // For each tag, only the newest suffix is kept.
                    if (timeStamp > currTime) {
                        tagIndex.put(tag, timeStamp)
                    }
                }
            }
        }
    }
}
