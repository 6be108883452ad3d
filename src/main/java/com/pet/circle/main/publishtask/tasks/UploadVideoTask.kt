/*
 * Uploads the chosen video and stores its metadata on the publish request before passing control
 * to the next chain step. run first fills uploadVideoMap with size, timing and bitrate figures. It
 * then either reuses the watermark path for media whose customData is "1000" or uploads the local
 * file through FileUploader into the OSS video directory. Listener callbacks forward progress,
 * record failures and keep the OSS task handle so cancel can stop it. uploadSuccess is the only
 * path that writes the video model and calls chain.next, and each callback stops forwarding once
 * the chain is canceled.
 */
package com.pet.circle.main.publishtask.tasks

import android.content.Context
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.model.PostCardVideoModel
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.upload.FileUploader
import com.pet.circle.main.utils.Util

/**
 * uploadVideoMap is written in place, so the caller sees the collected metrics after the task
 * runs.
 */
class UploadVideoTask(
    var context: Context,
    var video: LocalMedia,
    var videoLocalFilePath: String,
    var uploadVideoMap: HashMap<String, String>
) : IPublishTask {
    /**
     * Handle to the running OSS upload. It is set when the upload starts and cleared on success or
     * failure, so cancel only acts while an upload is in flight.
     */
    var uploadTask: OSSAsyncTask<PutObjectResult>? = null;
    companion object {
        const val OSS_VIDEO_DIR = "circlevideo"
    }
    override fun run(chain: PublishChain) {
        HiLogger.e("fwc", "UploadVideoTask")
        uploadVideoMap["width"] = "${video.width}"
        uploadVideoMap["height"] = "${video.height}"
        // Resolution is the shorter side, so 1920x1080 gives "1080".
        uploadVideoMap["resolution"] = "${video.width.coerceAtMost(video.height)}"
        uploadVideoMap["localPath"] = videoLocalFilePath
        uploadVideoMap["duration"] = "${video.duration}"
        // Kilobits per second from bytes and milliseconds: 2,048,000 bytes over 8000 ms gives 2000
        // × 8 / 8 = 2000. A zero duration gives Infinity or NaN rather than throwing.
        uploadVideoMap["kbps"] =
            "${(video.size / 1024f) * 8 / (video.duration / 1000f)}"
        val startUploadTime = System.currentTimeMillis()
        val videoOrientation = getVideoOrientation(video)
        // 1 marks a fresh upload and 2 a reused watermark file; the value goes into both the map
        // and the request.
        var sourceType = 1
        val videoPath = videoLocalFilePath
        // Watermarked videos are already uploaded and skip the upload
        if (video.customData == "1000") {
            sourceType = 2
            // Called synchronously here, so chain.next may run before run returns.
            uploadSuccess(
                    video.watermarkPath,
                    startUploadTime,
                    chain,
                    videoOrientation,
                    video.duration,
                    Util.imgVideoType(video.mimeType),
                    video.size,
                    sourceType
            )
        } else {
            FileUploader.uploadFile(
                    context,
                    OSS_VIDEO_DIR,
                    videoPath,
                    object : UploadStateListener {
                        override fun onUploadProgress(
                                currentSize: Long,
                                totalSize: Long,
                                progress: Int
                        ) {
                            if (chain.isCanceled()) {
                                return
                            }
                            // Progress is reported against a fixed maximum of 100.
                            chain.listener?.onProgress(progress, 100)
                        }

                        override fun uploadSuccess(path: String) {
                            uploadSuccess(
                                    path,
                                    startUploadTime,
                                    chain,
                                    videoOrientation,
                                    video.duration,
                                    Util.imgVideoType(video.mimeType),
                                    video.size,
                                    sourceType
                            )
                        }

                        override fun uploadFailure(e: java.lang.Exception) {
                            // Failure fields are written before the cancel check, so the map
                            // records the failure even for a canceled chain.
                            uploadVideoMap["uploadResult"] = "1"
                            uploadVideoMap["uploadfailMsg"] = e.message.toString()
                            if (chain.isCanceled()) {
                                return
                            }
                            // An exception from the APM log call is swallowed so it cannot stop
                            // the listener from being notified.
                            try {
                                HuskyAPM.saveCustomLog("oss_fail", hashMapOf("info" to e.message))
                            } catch (e: Exception) {

                            }
                            chain.listener?.onFail(
                                    Util.getVideoUploadExceptionCode(e), "网络开小差了，请重新发布"
                            )
                            uploadTask = null
                        }

                        override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {
                            if (chain.isCanceled()) {
                                return
                            }
                            // The handle is kept only while the chain is live, so a task launched
                            // after cancellation is not stored.
                            uploadTask = task;
                        }
                    })
        }
    }

    /**
     * Records success metrics, then, unless the chain is canceled, creates or updates the
     * request's video model with the uploaded path and the media's size, duration, format and
     * source type before advancing the chain.
     */
    fun uploadSuccess(
            path: String,
            startUploadTime: Long,
            chain: PublishChain,
            orientation: String,
            duration: Long,
            format: String,
            fileSize: Long,
            sourceType: Int
    ) {
        uploadVideoMap["url"] = path
        uploadVideoMap["uploadDuration"] =
            "${System.currentTimeMillis() - startUploadTime}"
        uploadVideoMap["uploadResult"] = "0"
        uploadVideoMap["sourceType"] = "$sourceType"
        if (chain.isCanceled()) {
            return
        }

        // Updating an existing model in place keeps any fields this step does not set.
        if (chain.publishRequest.videos == null) {
            chain.publishRequest.videos = PostCardVideoModel(
                    path,
                    "",
                    orientation,
                    "$duration",
                    "${video.width}",
                    "${video.height}",
                    format,
                    "$fileSize",
                    "$sourceType"
            )
        } else {
            chain.publishRequest.videos?.url = path
            chain.publishRequest.videos?.orientation = orientation
            chain.publishRequest.videos?.width = "${video.width}"
            chain.publishRequest.videos?.height = "${video.height}"
            chain.publishRequest.videos?.duration = "$duration"
            chain.publishRequest.videos?.format = format
            chain.publishRequest.videos?.fileSize = "$fileSize"
            chain.publishRequest.videos?.sourceType = "$sourceType"
        }
        // Clearing the handle before next means a later cancel does nothing to a finished upload.
        uploadTask = null
        chain.next()
    }

    private fun getVideoOrientation(localMedia: LocalMedia): String {
        // Square videos with equal width and height count as vertical.
        return if (localMedia.width > localMedia.height) {
            "horizontal"
        } else {
            "vertical"
        }
    }

    /**
     * Does nothing when no handle is held, such as for watermarked videos or after the upload has
     * ended.
     */
    fun cancel() {
        uploadTask?.let {
            it.cancel()
        }
    }
}
