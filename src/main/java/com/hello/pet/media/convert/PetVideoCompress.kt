/*
 * Compresses a video and reports the result path to an IPetVideoCompressCallback on the UI thread.
 * It builds a converter command from the video's metadata and the shared PetConvertConfig, then
 * runs it through PetMediaConvertUtil. The constructor resolves the video stream and prepares the
 * output and log paths; setCallback and setExtraParams should come before setClipRange, which
 * starts the work. Results come back through videoProcessListener, which either checks the output
 * file or schedules delayed retries on the main handler, with attempts counted in tryCount. When
 * retries run out, the caller gets a failure and then the original video path as the result.
 */
package com.hello.pet.media.convert

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.hello.pet.media.PetMediaModule
import com.hello.pet.media.convert.config.PetConvertConfig
import com.hello.pet.media.convert.inter.IPetVideoCompress
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback
import com.hello.pet.media.model.PetMediaMetaInfo
import com.hello.pet.media.model.PetMediaStream
import com.hello.pet.media.tool.PetMediaTool
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import kotlin.concurrent.thread
import kotlin.io.writeText
import org.jetbrains.anko.runOnUiThread

/**
 * 通过 PetMediaConvert 压缩视频
 */
open class PetVideoCompress(
    var context: Context,
    var videoUrl: String,
    var mediaInfo: PetMediaMetaInfo? = null
) : IPetVideoCompress {

    /**
     * Attempt counter: convert() increments it after every call, so it already reads 2 while the
     * first run is going.
     */
    var tryCount = 1

    var handler = Handler(Looper.getMainLooper())
    private var callback: IPetVideoCompressCallback? = null
    private var mediaStream: PetMediaStream? = null
    private var outputPath = ""
    var cmdArgs: Array<String>? = null

    /**
     * Hashing the URL together with the current time gives a separate output name to each instance
     * created at a different millisecond.
     */
    private var fileName = MD5Utils.md5(videoUrl + "video_" + System.currentTimeMillis())
    private var tempDir = ""

    private var logDir = ""

    private var logPath = ""
    var reportParams: HashMap<String, String>? = null

    var outputFile: File? = null
    private var startTime = 0L
    /**
     * Set by the first onError and cleared by the delayed retry, so later error reports that
     * arrive before that retry are dropped. It is volatile because callbacks can arrive on a
     * background thread.
     */
    @Volatile
    private var failed = false
    /**
     * While true, a successful run starts the conversion again with tryCount reset, instead of
     * checking the output; the last-attempt fallback in onError sets it back to false.
     */
    var processing = false

    init {
        if (mediaInfo == null) {
            mediaInfo = PetMediaTool.getMediaMetaInfo(videoUrl)
        }
        mediaStream = mediaInfo?.findVideoStream()

        // tempDir and logDir must be assigned before the two create calls, which read them;
        // fileName is already set because its declaration comes earlier.
        tempDir = tempDirPath(context)
        logDir = logDirPath(context)
        outputPath = createOutputPath()
        logPath = createLogPath()

        Log.d("pet", "pet convert by my ---- find video stream $mediaStream, url = $videoUrl")
    }

    override fun setCallback(callback: IPetVideoCompressCallback?) {
        this.callback = callback
    }

    override fun setExtraParams(params: HashMap<String, String>?) {
        // The map is kept by reference, so whoever passed it in sees both this "petstyle" entry
        // and the "compressFailed" entry that fail writes later.
        reportParams = params
        params?.set("petstyle", "2")
    }

    override fun setClipRange(start: Long, duration: Long) {
        Log.d("pet", "compress by pet $start $duration")
        callback?.onPrepare()
        // Without a video stream there is nothing to configure; fail then reports videoUrl itself,
        // because mediaStream is null.
        if (mediaStream == null) {
            fail("meta info failed")
            return
        }
        startTime = System.currentTimeMillis()
        failed = false
        val size = computeScaledSize()
        if (size != null) {
            // PetConvertConfig is a shared singleton, so the size, time range and log file must
            // all be set before buildCommand reads them.
            PetConvertConfig.getInstance().setSize(size.first, size.second)
            PetConvertConfig.getInstance().setTimeRange(start, duration)
            PetConvertConfig.getInstance().setOutputFile(logPath)
            val cmd = PetConvertConfig.getInstance().buildCommand(
                mediaStream?.mediaUrl!!,
                mediaStream!!,
                outputPath
            )
            cmdArgs = cmd.toStringArray()
            Logger.debugWithTag("pet", "cmd string = $cmd")

            // The log holds the supported colour formats, the command and the raw metadata. It is
            // registered as the cache key, and only an onFinish deletes it and clears that key.
            val logJson =
                "input:${PetConvertConfig.getInstance().supportedColorFormats}\n$cmd\n${mediaInfo?.rawJson}"

            outputFile = File(logPath)
            outputFile?.writeText(logJson)
            PetMediaModule.INSTANCE.setLatConvertCacheKey(logPath)
            convert()
        } else {
            Logger.debugWithTag("media", "media source is less than 720p, don't need to convert it")
            callBackSuccess(mediaStream?.mediaUrl!!)
        }
    }

    private fun convert() {
        Log.d("convert", "convert with try $tryCount")
        val cmd = cmdArgs
        // tryCount starts at 1 and each call raises it, so errors arrive with it at 2, 3 and 4. At
        // 4 the command is rebuilt for one more run, and if that run fails too, the next call sees
        // 5 and ends in fail.
        if (cmd.isNullOrEmpty() || tryCount > MAX_CONVERT_TRIES) {
            fail(
                "failed"
            )
        } else {
            PetMediaConvertUtil.execCmd(cmd, 0, videoProcessListener)
        }
        tryCount++
    }

    private fun checkOutputFile() {
        val appCompressTime = System.currentTimeMillis() - startTime
        HiLogger.info("convert", "during $appCompressTime")
        // If the exists() check throws, the file counts as missing; onError(1) then sends it down
        // the same retry path as a converter error.
        val file = try {
            File(outputPath).exists()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            false
        }
        if (file) {
            finishWithOutput()
        } else {
            videoProcessListener.onError(1)
        }
    }

    open fun fail(msg: String) {
        // Marks the failure in the shared report map and posts onFail first, so the onComplete
        // that follows with the source path reaches the callback after it.
        reportParams?.set("compressFailed", "1")
        callBackFail(msg)
        outputPath = mediaStream?.mediaUrl ?: videoUrl
        // 压缩失败时回调原视频地址
        finishWithOutput()
        HiLogger.e("convert", "onFailed() $msg")
    }

    private val videoProcessListener = object : OnVideoProcessListener {
        override fun onStart() {
            Log.v("convert", "onProcessStart")
        }

        override fun onProgress(progress: Float) {
            Log.v("convert", "onProcessProgress")
        }

        override fun onFinish() {
            Log.v("convert", "onProcessSuccess")
            try {
                // Cleanup errors are swallowed so that a failed log deletion never stops the
                // result handling below.
                PetMediaModule.INSTANCE.clearLatConvertCacheKey()
                outputFile?.delete()
            } catch (ignore: Exception) {
            }
            if (processing) {
                tryCount = 1
                // Posting with zero delay runs the next conversion on the main thread rather than
                // on the converter's callback thread.
                handler.postDelayed({ convert() }, 0)
            } else {
                checkOutputFile()
            }
        }

        override fun onError(errorCode: Int) {
            Log.v("convert", "onProcessFailure $errorCode")
            if (!failed) {
                failed = true
                // The error that arrives with tryCount 4 rebuilds the command with the extra false
                // argument for the last allowed run. It also turns processing off, so a success
                // goes to the output check.
                if (tryCount == MAX_FAILURE_RETRIES) {
                    processing = false
                    try {
                        val cmd = PetConvertConfig.getInstance().buildCommand(
                            mediaStream?.mediaUrl!!,
                            mediaStream!!,
                            outputPath,
                            false
                        )
                        cmdArgs = cmd.toStringArray()
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                }
                // Each accepted error waits three seconds before retrying, and failed is cleared
                // only after convert() has started the next run.
                handler.postDelayed({ convert();failed = false }, 3_000)
            }
        }
    }

    // 文件目录清除
    private fun clearTempDir() {
        FileUtils.deleteAllInDir(tempDir)
    }

    private fun finishWithOutput() {
        callBackSuccess(outputPath)
    }

    private fun copyFileToTempPath() {
        thread {
            if (FileUtils.copy(mediaStream?.mediaUrl, outputPath)) {
                finishWithOutput()
            } else {
                callBackFail(null)
            }
        }
    }

    private fun callBackSuccess(url: String) {
        uiThread {
            callback?.onComplete(url)
        }
    }

    private fun callBackFail(error: String?) {
        uiThread {
            // A null or blank message is replaced by a fixed placeholder text, so onFail never
            // receives an empty string.
            callback?.onFail((error ?: "").ifBlank { "无报错信息" })
        }
    }

    private fun uiThread(block: () -> Unit) {
        context.runOnUiThread { block() }
    }

    private fun getBitRateLimit(): Long {
        // Caps the stream's bit rate at 4194304; the non-null assertions throw if the stream or
        // its bit_rate is null.
        return if (mediaStream?.bit_rate!! > 4194304L) {
            4194304L
        } else {
            mediaStream?.bit_rate!!
        }
    }

    private fun computeScaledSize(): Pair<Int, Int>? {
        // This swaps the stream's own fields, so calling it twice swaps them back. Only the values
        // "90" and "270" are handled.
        if (mediaStream?.tags?.rotate == "90" || mediaStream?.tags?.rotate == "270") {
            val width = mediaStream?.width
            mediaStream?.width = mediaStream?.height!!
            mediaStream?.height = width!!
        }
        // Only the longer side decides. 1920x1080 gives scale 1.5 and an output of 1280x720, and
        // portrait 1080x1920 gives 720x1280. If neither side exceeds 1280, as with 1280x720, the
        // size is returned as is.
        return if (mediaStream?.width!!.coerceAtLeast(mediaStream?.height!!) > 1280) {
            Logger.debugWithTag(
                "media",
                "before $${mediaStream?.width!!} * $${mediaStream?.height!!}"
            )
            // 是否是竖版视频
            var w = mediaStream?.width!!
            var h = mediaStream?.height!!
            val video = w < h
            if (video) {
                w = mediaStream?.height!!
                h = mediaStream?.width!!
            }
            // w is the longer side here, so the longer output side is fixed at 1280 and the
            // shorter one is divided by the same factor and truncated by toInt.
            val scale = w / 1280f
            val width = if (video) {
                (h / scale).toInt()
            } else {
                1280
            }
            val height = if (video) {
                1280
            } else {
                (h / scale).toInt()
            }
            Logger.debugWithTag(
                "media",
                "after $width * $height, scale = $scale, ${mediaStream?.tags?.rotate}"
            )
            Pair(width, height)
        } else {
            Pair(mediaStream?.width!!, mediaStream?.height!!)
        }
    }

    private fun createOutputPath(): String {
        FileUtils.createOrExistsDir(tempDir)
        return tempDir + File.separator + fileName + ".mp4"
    }

    private fun createLogPath(): String {
        FileUtils.createOrExistsDir(logDir)
        // The name comes from the current time in milliseconds, so two instances created in the
        // same millisecond share one log file.
        return logDir + File.separator + System.currentTimeMillis() + ".log"
    }

    private fun dumpDirFiles(dir: File?) {
        dir?.let {
            Log.d("pet", "dumpDirFiles ${it.path}")
            if (it.exists()) {
                it.listFiles().forEach {
                    Log.d("pet", it.path)
                }
            }
        }
    }

    companion object {
        private const val PROCESS_TAG = "video_compress_process"
        private const val MEDIA_TAG = "media"
        /**
         * Highest tryCount at which convert() still starts a run.
         */
        private const val MAX_CONVERT_TRIES = 4
        /**
         * The tryCount value at which onError switches to the rebuilt command.
         */
        private const val MAX_FAILURE_RETRIES = 4
        private const val POINT_TAG = "compress_point"
        const val TEMP_DIR_NAME = "mt_video_temp"
        const val LOG_TEMP_DIR_NAME = "mt_video_log_temp"

        fun tempDirPath(context: Context): String {
            return context.cacheDir.absolutePath + File.separator + TEMP_DIR_NAME
        }

        fun logDirPath(context: Context): String {
            return context.cacheDir.absolutePath + File.separator + LOG_TEMP_DIR_NAME
        }
    }

}
