/*
 * Scales a video down with Mp4Composer so that its longer side is 1280, writing an H.264 file into
 * an app cache folder. Nothing runs until setClipRange is called, which starts the whole job, so
 * the callback and extras must be set first. The start and end values it receives are not used.
 * Every result except onPrepare reaches the callback on the UI thread through uiThread. If the
 * composer fails, the callback gets onFail and then onComplete with the source path.
 */
package com.hello.pet.media.convert

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.daasuu.mp4compose.VideoFormatMimeType
import com.daasuu.mp4compose.composer.Mp4Composer
import com.hello.pet.media.convert.inter.IPetVideoCompress
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback
import com.hello.pet.media.convert.model.MtVideoDTO
import com.hello.pet.media.convert.utils.parseVideoInfo
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.util.HashMap
import kotlin.concurrent.thread
import kotlin.math.max
import org.jetbrains.anko.runOnUiThread

open class VideoCompressThirdParty(context: Context, videoUrl: String) : IPetVideoCompress {
    private var context: Context = context
    private var videoUrl: String = videoUrl
    /**
     * Adding the time means two instances for the same URL get different output files.
     */
    private var tempName: String = MD5Utils.md5(videoUrl + "video_" + System.currentTimeMillis())
    /**
     * This is parsed once, at construction. If it is null, the !! dereferences later in the class
     * throw.
     */
    private var videoInfo: MtVideoDTO? = parseVideoInfo(videoUrl)
    private var tempDir: String = getTempDirPath(context)
    /**
     * Kotlin runs property initializers in declaration order, so this must stay below tempDir and
     * tempName, which buildOutputPath reads.
     */
    private var outputPath: String = buildOutputPath()

    private var compressedVideo: MtVideoDTO? = null

    private var callback: IPetVideoCompressCallback? = null
    private var extras: HashMap<String, String>? = null

    fun getContext(): Context {
        return context
    }
    fun setContext(context: Context) {
        this.context = context
    }
    fun setVideoUrl(videoUrl: String) {
        this.videoUrl = videoUrl
    }
    fun getVideoUrl(): String {
        return videoUrl
    }
    fun setExtras(extras: HashMap<String, String>?) {
        this.extras = extras
    }
    fun getExtras(): HashMap<String, String>? {
        return extras
    }
    override fun setClipRange(
        startMs: Long,
        endMs: Long) {
        Log.d("pet", "compress by third party")
        // This is called directly on the caller's thread, unlike the other callbacks.
        callback?.onPrepare()
        HiLogger.e(LOG_TAG, videoInfo?.videoUrl)
        System.currentTimeMillis()
        // Deletes the same file as outputPath, so leftover output from an earlier run is not kept.
        clearTempDir()
        val videoSize = computeTargetSize()
        if (videoSize != null) {
            val bitrate = getTargetBitrate()
            Mp4Composer(videoInfo?.videoUrl!!, outputPath)
                .size(videoSize.first, videoSize.second)
                .videoBitrate(bitrate.toInt())
                .videoFormatMimeType(VideoFormatMimeType.AVC)
                .listener(object : Mp4Composer.Listener {
                    override fun onProgress(progress: Double) {
                        uiThread {
                            // Turns the composer's 0..1 fraction into a percentage out of 100,
                            // truncated. For example, 0.375 gives 37.
                            callback?.progress((progress * 100).toInt(), 100)
                        }
                    }
                    override fun onCompleted() {
                        loadCompressed()
                    }

                    override fun onFailed(p0: Exception) {
                        // Writes into the caller's own extras map, because setExtraParams keeps
                        // the reference it was given.
                        extras?.put("compressFailed", "1")
                        callBackFail(p0.message)
                        // Fall back to the source file
                        outputPath = videoInfo?.videoUrl!!
                        // Because loadCompressed runs after callBackFail, the caller receives both
                        // onFail and onComplete, the second with the original path.
                        loadCompressed()
                    }

                    override fun onCurrentWrittenVideoTime(p0: Long) {
                    }

                    override fun onCanceled() {
                    }

                })
                .start()
        } else {
            Logger.debugWithTag(LOG_TAG, "media source is less than 720p, don't need to convert it")
            // The source path is reported as-is. Nothing is copied into the temp folder.
            callBackSuccess(videoInfo?.videoUrl!!)
        }
    }

    override fun setCallback(callback: IPetVideoCompressCallback?) {
        this.callback = callback
    }

    override fun setExtraParams(extras: HashMap<String, String>?) {
        this.extras = extras
        // Changes the map passed in, so the caller sees this key as well.
        this.extras?.put("petstyle", "1")
    }


    private fun clearTempDir() {
        FileUtils.delete("$tempDir${File.separator}$tempName.mp4")
    }

    private fun loadCompressed() {
        compressedVideo = parseVideoInfo(outputPath)
        // Reports the path parsed from the file on disk. It throws if that parse returns null.
        callBackSuccess(compressedVideo?.videoUrl!!)
    }

    private fun copyFileToTempPath() {
        thread {
            if (FileUtils.copy(videoInfo?.videoUrl, outputPath)) {
                loadCompressed()
            } else {
                callBackFail(null)
            }
        }
    }

    private fun callBackSuccess(output: String) {
        uiThread {
            callback?.onComplete(output)
        }
    }

    private fun callBackFail(msg: String?) {
        uiThread {
            // Uses the fixed fallback text when the message is null or blank.
            callback?.onFail(msg.orEmpty().ifBlank { "无报错信息" })
        }
    }

    private fun uiThread(block: () -> Unit) {
        context.runOnUiThread {
            block()
        }
    }

    private fun getTargetBitrate(): Long {
        // Caps the bitrate at 4_194_304 (4 × 1024 × 1024). For example, 8_000_000 becomes
        // 4_194_304, while 2_000_000 is kept.
        return if (videoInfo?.videoBitrate!! > 4_194_304L) {
            4_194_304L
        } else {
            videoInfo?.videoBitrate!!
        }
    }

    /**
     * Scales the longer side to 1280, keeping the aspect ratio, with truncation. 1920x1080 gives
     * scale 1.5 and 1280x720. A portrait 1080x1920, or rotation 90 or 270, gives 720x1280.
     */
    private fun computeTargetSize(): Pair<Int, Int>? {
        val width = videoInfo?.videoWidth!!
        val height = videoInfo?.videoHeight!!
        // Returns null when no resize is needed. For example, 1280x720 or 720x1280 is left
        // unchanged.
        if (max(width, height) <= 1280) return null
        var beforeL = width
        var beforeSL = height
        Logger.debugWithTag(LOG_TAG, "before $$width * $$height")
        var flag = false
        // Swaps the values so that beforeL always holds the longer side and beforeSL the shorter.
        if (beforeL < beforeSL) {
            val tmp = beforeSL
            beforeSL = beforeL
            beforeL = tmp
            // h > w
            flag = true
        }
        // The float division is truncated later. For example, 1919x1080 gives a scale of about
        // 1.4992, and 1080 / 1.4992 ≈ 720.4, which becomes 720.
        val scale = beforeL / 1280f
        var targetWidth: Int
        var targetHeight: Int
        // Rotation 90 or 270 swaps the output to portrait even when the stored frame is landscape.
        if (videoInfo?.videoRotation == 90 || videoInfo?.videoRotation == 270 || flag) {
            targetWidth = (beforeSL / scale).toInt()
            targetHeight = 1280
        } else {
            targetWidth = 1280
            targetHeight = (beforeSL / scale).toInt()
        }
        Logger.debugWithTag(LOG_TAG, "after $targetWidth * $targetHeight, scale = $scale, video rotation = ${videoInfo?.videoRotation}")
        return targetWidth to targetHeight
    }

    private fun buildOutputPath(): String {
        FileUtils.createOrExistsDir(tempDir)
        return "$tempDir${File.separator}$tempName.mp4"
    }

    companion object {
        private const val LOG_TAG = "media"
        private const val PROCESS_TAG = "video_compress_process"
        private const val COMPRESS_POINT = "compress_point"
        const val TEMP_DIR_NAME = "mt_video_temp"
        /**
         * Files go under the app's cache directory, which the system may clear.
         */
        fun getTempDirPath(context: Context): String {
            return context.cacheDir.absolutePath + File.separator + TEMP_DIR_NAME
        }
    }
}
