/*
 * One step of a publish chain: it uploads a single picked image through FileUploader into the OSS
 * image folder. On success it appends a picture entry to the chain's publish request and then
 * calls next. A missing image or path skips straight to next, so the chain goes on without that
 * picture. Every callback that would act first checks cancellation, so a canceled chain gets no
 * progress, no new picture and no failure report, and next is not called.
 */
package com.cytavel.moments.business.launch.upload.task

import android.content.Context
import android.text.TextUtils
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.model.PostCardPicModel
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.upload.FileUploader
import com.pet.circle.main.utils.Util

/**
 * Uploads one picture of a post (its compressed copy when [compress] and one exists) to OSS and
 * adds it to the request's pictures, then goes on with the chain.
 */
class UploadImageTask(var context: Context, var compress: Boolean, var image: LocalMedia?) : IPublishTask {

    override fun run(chain: PublishChain) {
        val media = image
        val path = media?.let {
            // Path order: the compressed path when compress is on and one exists, else realPath,
            // else path. For example, compress false with realPath null uses path.
            if (compress && !TextUtils.isEmpty(it.compressPath)) it.compressPath else it.realPath ?: it.path
        }
        if (media == null || path.isNullOrEmpty()) {
            chain.next()
            return
        }
        FileUploader.uploadFile(context, OSS_IMAGE_DIR, path, object : UploadStateListener {
            override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {
                // Progress is reported as a percentage out of 100, not in bytes.
                if (!chain.isCanceled()) chain.listener?.onProgress(progress, 100)
            }

            override fun uploadSuccess(path: String) {
                if (chain.isCanceled()) return
                // The list is created on first use and stored back on the request, so later image
                // tasks of the same request append to that same list.
                val pictures = chain.publishRequest.pictures ?: ArrayList<PostCardPicModel>().also {
                    chain.publishRequest.pictures = it
                }
                pictures.add(
                    PostCardPicModel(
                        url = path,
                        width = "${media.width}",
                        height = "${media.height}",
                        format = Util.imgVideoType(media.mimeType),
                        fileSize = "${media.size}",
                        sourceType = "1"
                    )
                )
                chain.next()
            }

            override fun uploadFailure(e: Exception) {
                if (chain.isCanceled()) return
                // A failure does not advance the chain; only the listener hears of it, with a code
                // derived from the exception.
                chain.listener?.onFail(Util.getImageUploadExceptionCode(e), "网络开小差了，请重新发布")
            }

            override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {}
        })
    }

    companion object {
        const val OSS_IMAGE_DIR = "circleimg"
    }
}
