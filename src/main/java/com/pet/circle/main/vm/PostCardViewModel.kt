/*
 * This ViewModel supports composing a post: it checks whether the user is banned from posting,
 * sends a compressed image and text for smart topic matching, creates topics, searches topics by
 * name and clears cached images. The request methods run on a CoroutineSupport that onCleared
 * cancels, and results come back through success and error lambdas. topicMatchId is shared state:
 * each successful smart-match response replaces it, and the next match request sends it back. The
 * ban check runs on PetGlobalScope, so it is not cancelled with the ViewModel.
 */
package com.pet.circle.main.vm

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.lifecycle.ViewModel
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetForbidPostAlert
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.scope.PetGlobalScope
import com.hello.pet.support.utils.ClearCacheUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.model.CreateTopicRequest
import com.pet.circle.main.model.PetCheckUserForbid
import com.pet.circle.main.model.PetCheckUserForbidResponse
import com.pet.circle.main.model.PetTopicSmartMatchInfo
import com.pet.circle.main.model.TopicInfo
import com.pet.circle.main.model.TopicInfoRequest
import com.pet.circle.main.model.UploadTopicSmartMatchRequest
import com.pet.circle.main.photo.ImageDownloader
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 发帖相关ViewModel
 */
class PostCardViewModel : ViewModel() {

    companion object {
        /**
         * Reads the user id from the named shared preferences, falling back to an empty string,
         * and calls back on the main thread only when the response succeeds; on a failed response
         * the callback never runs.
         */
        private fun checkUserForbidPost(sceneValue: Int?, callback: (PetCheckUserForbidResponse?) -> Unit) {
            PetGlobalScope.launch {
                val response = PostCardService.instance().checkUserForbidPost(
                    PetCheckUserForbid().apply {
                        userId = SPHandle.getNamed(PetBaseConfig.getAppContext(), "sp_miaowa_shareinfo").getString("key_miaowa_id")
                            ?: ""
                        scene = sceneValue
                    }
                ).awaitHiResponse()
                if (response.isSuccess) {
                    withContext(Dispatchers.Main) {
                        callback(response.data)
                    }
                }
            }
        }

        /**
         * A lockDown of true reports true and then shows an alert built from the title,
         * releaseTime and reason; lockDown false or null reports false. If the request fails, the
         * callback is not invoked at all.
         */
        fun checkUserForbidStatus(activity: Activity?, scene: Int?, callback: ((Boolean) -> Unit)? = null) {
            checkUserForbidPost(scene) {
                if (it != null && it.lockDown == true) {
                    callback?.invoke(true)
                    val params = HashMap<String, Any?>()
                    params["title"] = it.title ?: ""
                    params["releaseTime"] =it.releaseTime
                    params["reason"] = it.reason
                    // The callback has already reported true here, so a null activity skips only
                    // the alert.
                    val forbidAlert = PetForbidPostAlert(activity ?: return@checkUserForbidPost, params as HashMap<String, Any>)
                    forbidAlert.onAlertClickCallback(object : IPetAlertCallback {
                        override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
                            when (action) {
                                "close_forbid_window" -> {
                                    forbidAlert.dismiss()
                                    // Only scene 2 also closes the hosting activity when the ban
                                    // window is dismissed.
                                    if (scene == 2) {
                                        activity?.finish()
                                    }
                                }
                            }
                            // Every action, including unknown ones, is reported as handled.
                            return true
                        }

                    })
                    forbidAlert.show()
                } else {
                    callback?.invoke(false)
                }
            }
        }
    }

    /**
     * Created on first use; cancelling it in onCleared stops pending requests from delivering
     * results.
     */
    private val coroutine by lazy { CoroutineSupport() }

    override fun onCleared() {
        super.onCleared()
        coroutine.cancel()
    }

    // 智能匹配ID
    var topicMatchId: String? = null

    // 智能匹配
    fun uploadTopicSmartMatch(uploadImgPath: String, isDelete: Boolean, content: String, success: (List<PetTopicSmartMatchInfo>) -> Unit, error: (String) -> Unit) {
        coroutine.launch(Dispatchers.IO) {
            // If compression or encoding throws, the string stays empty and the request is still
            // sent without an image.
            var base64Str = ""
            try {
                // 图片压缩
                base64Str = base64Str(compressBitmap(uploadImgPath, 200))
            } catch (e: Exception) {
            }
            val delFlag = if (isDelete) "1" else "0"
            val request = UploadTopicSmartMatchRequest()
            request.matchId = topicMatchId
            request.imgCode = base64Str
            request.delFlag = delFlag
            request.content = content
            Logger.debug("postcard--> request matchId = $topicMatchId delFlag = $delFlag content = ${content} base64Str = ${base64Str} ")
            val response = PostCardService.instance().uploadTopicSmartMatch(request).awaitHiResponse()
            withContext(Dispatchers.Main) {
                // Skips both callbacks if the ViewModel was cleared while the request was running.
                if (!isActive) {
                    // 协程已取消
                    return@withContext
                }
                if (response.isSuccess) {
                    // A success without data resets the id to null, so the next request starts a
                    // new match.
                    topicMatchId = response.data?.matchId
                    success.invoke(response.data?.topicList ?: emptyList())
                } else {
                    error.invoke(response.msg)
                }
            }
        }
    }

    /**
     * 图片压缩
     */
    fun compressBitmap(filePath: String, sizeLimit: Long): ByteArray {
        var quality = 100
        val bitmap = BitmapFactory.decodeFile(filePath)
        val baos = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, baos)
        // The KB count uses integer division, so up to 205823 bytes still counts as 200 KB and
        // passes a limit of 200.
        while (baos.toByteArray().size / 1024 > sizeLimit && quality != 10) {
            baos.reset()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            quality -= 10
        }
        return baos.toByteArray()
    }

    /**
     * NO_WRAP yields a single line with no inserted line breaks.
     */
    fun base64Str(byteArray: ByteArray): String = Base64.encodeToString(byteArray, Base64.NO_WRAP)

    // 创建话题
    fun createTopic(userId: String, topicList: List<String>?, success: (List<TopicInfo>) -> Unit, error: (String) -> Unit) {
        coroutine.launch {
            val request = CreateTopicRequest()
            request.userId = userId
            request.topicList = topicList
            val response = PostCardService.instance().createTopicList(request).awaitHiResponse()
            // Drops the result if the scope was cancelled while waiting.
            if (!isActive) return@launch
            if (response.isSuccess) {
                // Null entries in the returned list are removed before it reaches the caller.
                success.invoke(response.data.filterNotNull())
            } else {
                error.invoke(response.msg)
            }
        }
    }

    // 获取话题列表
    fun queryTopicList(queryTopic: String, success: (List<HotTopicInfo>?) -> Unit, error: (String) -> Unit) {
        coroutine.launch {
            val request = TopicInfoRequest()
            // The search is fixed to type 1 and one page of 30, filtered by fuzzyName.
            request.type = 1
            request.pageSize = 30
            request.fuzzyName = queryTopic
            val response =
                PostCardService.instance().getTopicList(request).awaitHiResponse()
            if (!isActive) return@launch
            if (response.isSuccess) {
                success.invoke(response.data?.records)
            } else {
                error.invoke(response.msg)
            }
        }
    }

    // 清除缓存图片
    fun clearCacheImage(context: Context){
        // GlobalScope lets the deletion finish even after the ViewModel is cleared; the contents
        // of both the image cache directory and the Thumbnail directory under the app's external
        // files directory are deleted.
        GlobalScope.launch (Dispatchers.IO){
            val externalFilesDir = context.getExternalFilesDir("")?.absolutePath
            var filePath = "${externalFilesDir}${File.separator}${ImageDownloader.cacheImgPath}"
            ClearCacheUtil.deleteDirContents(File(filePath))
            var thumFilePath = "${externalFilesDir}${File.separator}Thumbnail"
            ClearCacheUtil.deleteDirContents((File(thumFilePath)))
        }
    }
}
