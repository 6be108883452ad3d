/*
 * Tracks outgoing video messages from creation until a data service sends them. One shared
 * instance holds pending entries keyed by message id. addSendMsg creates an entry, and the video
 * result (updateMsgUploadResult) and the cover (updateMsgCoverUrlWithUpload or updateMsgCoverUrl)
 * may arrive in either order. Each arrival goes through checkRealUploadWithDownloadCover, which
 * uploads a local cover first; once the entry has both a cover path and a video URL, a
 * CatHouseSendMessageRequest is sent. On success the entry leaves the map; on failure it stays
 * marked STATE_FAILED for isInUploadFailed and try2Upload.
 */
package com.hello.pet.livefeed.fragment.block.msg

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.media.PetMediaModule
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.pet.circle.main.upload.FileUploader
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BlockMessageMgr {

    /**
     * Keys are the ids returned by addSendMsg. Entries leave only after a successful send or
     * through removeMsgData, so a failed entry stays here.
     */
    var msgDataMap:HashMap<String, BlockSendMsgData> = hashMapOf()

    /**
     * While this is null, the safe call skips the send, and an entry already set to
     * STATE_UPLOADING keeps that state.
     */
    var dataService:IBlockDataService? = null

    /**
     * Holds ids whose bitmap cover is being uploaded by updateMsgCoverUrlWithUpload, from after
     * the jpg is written until either upload callback runs. While an id is here, a video arrival
     * does not start a second upload of the same file.
     */
    private val coverUploadingIds = hashSetOf<String>()

    /**
     * With no id, the key is the current service key plus the current milliseconds, e.g. key "b"
     * at time 42 gives "b42". The put replaces any entry already stored under the same key.
     */
    fun addSendMsg(id: String? = null, listener: IMsgDataChange? = null): String {
        var msgId:String
        if (id == null) {
            msgId = "${BlockDataLoaderManager.currentServiceKey}${System.currentTimeMillis()}"
        }else {
            msgId = id
        }
        val data = BlockSendMsgData()
        data.msgId = msgId
        // uuid starts out equal to the key. updateMsgUuid may change it later, but the map key
        // stays msgId, and the request and listener use uuid.
        data.uuid = msgId
        data.listener = listener
        msgDataMap.put(msgId, data)
        return msgId
    }

    fun removeMsgData(msgId:String?) {
        // A null or unknown id leaves the map unchanged.
        msgDataMap.remove(msgId)
    }

    companion object {
        /**
         * Created once with the companion, so every getInstance call shares the same map and
         * upload set.
         */
        private val instance = BlockMessageMgr()

        fun getInstance(): BlockMessageMgr {
            return instance
        }
    }

    var context:Context?=null

    fun initContext(context: Context?){
        // The first non-null context is kept, and later calls are ignored. Only its
        // applicationContext is stored, so a passed Activity is not held.
        if(this.context==null){
            this.context=context?.applicationContext
        }
    }

    /**
     * A local cover (a path not starting with "http") is uploaded first. On success,
     * updateMsgCoverUrl stores the returned path and calls back into this method. A missing local
     * file leaves the entry waiting; a failed upload deletes the file and marks the entry failed.
     * initContext must have run before a local cover is uploaded, and exceptions are swallowed.
     */
    private fun checkRealUploadWithDownloadCover(item:BlockSendMsgData) {
        try {
            Log.d("live", "checkRealUploadWithDownloadCover = ${item.coverPath}, video url = ${item.videoUrl}")
            // Any path starting with "http" counts as already uploaded, and goes straight to
            // checkRealUpload.
            if (item.coverPath.isNotNullOrEmpty() && !item.coverPath!!.startsWith("http")) {
                // The bitmap upload owns this file and will re-enter here through
                // updateMsgCoverUrl when it finishes.
                if (coverUploadingIds.contains(item.msgId)) return
                val coverFile = File(item.coverPath)
                if (coverFile.exists()) {
                    FileUploader.uploadFileWithSuffix(
                        context!!, "liveimg", coverFile.path,
                        object : UploadStateListener {
                            override fun uploadSuccess(path: String) {
                                if (coverFile.exists()) {
                                    coverFile.delete()
                                }
                                // This re-enters the check with the uploaded path as coverPath.
                                // The local file has already been deleted at this point.
                                updateMsgCoverUrl(item.msgId, path)//真实发送
                            }

                            override fun uploadFailure(e: Exception) {
                                failCoverUpload(item, coverFile)
                            }

                            override fun onUploadProgress(
                                currentSize: Long,
                                totalSize: Long,
                                progress: Int
                            ) {
                            }

                            override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult?>?) {
                            }
                        }
                    )
                }
            }

            else {
                checkRealUpload(item)
            }
        }catch (e:Exception){

        }
    }

    private fun checkRealUpload(item:BlockSendMsgData) {
        // Both parts must be present. For example, if the video arrives first while coverPath is
        // null, nothing is sent until the cover path is set. The map check skips entries that were
        // already sent or removed.
        if (item.coverPath.isNotNullOrEmpty() && item.videoUrl.isNotNullOrEmpty() && msgDataMap.contains(item.msgId)) {
            //视频和封面都上传成功后 uploadState = 1 触发真实上传
            item.uploadState = BlockSendMsgData.STATE_UPLOADING
            val sendMsg = CatHouseSendMessageRequest()
            sendMsg.uuid = item.uuid
            sendMsg.mediaInfo = MsgMediaInfo()
            sendMsg.mediaInfo?.url = item.videoUrl
            // The media type is always 2 here, whatever item.type holds; item.type goes into the
            // request's own type field.
            sendMsg.mediaInfo?.type = 2 //设置为视频类型
            sendMsg.mediaInfo?.cover = item.coverPath
            sendMsg.type = item.type
            dataService?.sendCatHouseMessage(sendMsg) { success, reason ->
                Log.d("live", "更新视频消息后的回调--${success}---${item.videoUrl}---${ File(item.videoUrl).exists()}")
                if (success){
                    // On success, videoUrl is treated as a local file and deleted. Any exception
                    // from the delete is ignored.
                    if (!TextUtils.isEmpty(item.videoUrl)) {
                        try {
                            FileUtils.deleteFile(
                                File(
                                    item.videoUrl
                                )
                            )
                        }catch (e:Exception) {}
                    }
                    // mediaType takes the request's media type, which is 2 here. videoUrl is set
                    // to the same value that was sent.
                    item.mediaType = sendMsg.mediaInfo?.type ?: 2
                    item.videoUrl = sendMsg.mediaInfo?.url
                    // The entry is removed before the listener runs, so isInUploadFailed returns
                    // false for this id from then on.
                    msgDataMap.remove(item.msgId)
                    item.listener?.onMsgMediaInfoChanged(item.uuid, item)
                }else{
                    // On failure the entry stays in the map and the listener is not called, unlike
                    // in try2Upload.
                    item.uploadState = BlockSendMsgData.STATE_FAILED
                }
            }
        }
    }

    /**
     * Retries an entry by its map key. It performs the same send as checkRealUpload with uuid
     * as the request uuid, and it notifies the listener on failure as well as success.
     */
    fun try2Upload(uuid: String){
        val item = msgDataMap[uuid]
        if (item != null && item.coverPath.isNotNullOrEmpty() && item.videoUrl.isNotNullOrEmpty() && msgDataMap.contains(item.msgId)) {
            //视频和封面都上传成功后 uploadState = 1 触发真实上传
            item.uploadState = BlockSendMsgData.STATE_UPLOADING
            val sendMsg = CatHouseSendMessageRequest()
            sendMsg.uuid = item.uuid
            sendMsg.mediaInfo = MsgMediaInfo()
            sendMsg.mediaInfo?.url = item.videoUrl
            sendMsg.mediaInfo?.type = 2 //设置为视频类型
            sendMsg.mediaInfo?.cover = item.coverPath
            sendMsg.type = item.type
            dataService?.sendCatHouseMessage(sendMsg) { success, reason ->
                Logger.debugWithTag("message","更新视频消息后的回调--${success}---${item.videoUrl}---${ File(item.videoUrl).exists()}")
                if (success){
                    if (!TextUtils.isEmpty(item.videoUrl)) {
                        try {
                            FileUtils.deleteFile(
                                File(
                                    item.videoUrl
                                )
                            )
                        }catch (e:Exception) {}
                    }
                    // Unlike checkRealUpload, this path leaves mediaType and videoUrl unchanged.
                    msgDataMap.remove(item.msgId)
                }else{
                    item.uploadState = BlockSendMsgData.STATE_FAILED
                }
                // The listener runs for both outcomes, so it must read uploadState to tell a
                // failure (STATE_FAILED) from a success.
                item.listener?.onMsgMediaInfoChanged(item.uuid,item)
            }
        }
    }

    /**
     * Unknown ids are ignored.
     */
    fun updateMsgCoverUrl(id: String, url: String) {
        Log.d("live", "updateMsgCoverUrl id = ${id}, url = ${url}")
        val item = msgDataMap[id]
        item?.let {
            // This overwrites the local cover path. The following check sends the message if the
            // new path starts with "http", and otherwise uploads it.
            item.coverPath = url
            checkRealUploadWithDownloadCover(it)
        }
    }

    /** A cover upload that failed for good: the local file is deleted and the entry marked failed. */
    private fun failCoverUpload(item: BlockSendMsgData, coverFile: File) {
        if (coverFile.exists()) {
            coverFile.delete()
        }
        // With no cover path, neither send path will fire until a new cover is supplied.
        item.coverPath = null
        item.uploadState = BlockSendMsgData.STATE_FAILED
    }

    /**
     * Writes the bitmap to a millisecond-named jpg in the record cache dir inside a coroutine,
     * then uploads it. The local jpg is deleted after a successful upload. After a failed one it
     * is kept while the video has not arrived, whose arrival uploads it once more; otherwise it is
     * deleted and the entry marked failed.
     */
    fun updateMsgCoverUrlWithUpload(c: Context, id: String, bitmap: Bitmap) {
        val item = msgDataMap[id]
        Log.d("live", "updateMsgCoverUrlWithUpload id = ${id}, item = ${item}")
        item?.let {
            GlobalScope.launch {
                val imageFileName = "${System.currentTimeMillis()}.jpg"
                val imageFile =
                    File(PetMediaModule.INSTANCE.recordCacheDir, imageFileName)
                FileUtils.createFile(imageFile)
                FileUtils.saveBitmap(bitmap, imageFile)
                // The id is marked before coverPath points at the jpg. A video arriving after this
                // point then returns early instead of uploading the same file.
                coverUploadingIds.add(id)
                item.coverPath = imageFile.path
                FileUploader.uploadFileWithSuffix(
                    c, "pet-moments", imageFile.path,
                    object : UploadStateListener {
                        override fun uploadSuccess(path: String) {
                            if (imageFile.exists()) {
                                imageFile.delete()
                            }
                            coverUploadingIds.remove(id)
                            updateMsgCoverUrl(id, path)//视频封面上传
                        }

                        override fun uploadFailure(e: Exception) {
                            coverUploadingIds.remove(id)
                            if (item.videoUrl.isNotNullOrEmpty()) {
                                failCoverUpload(item, imageFile)
                            }
                        }

                        override fun onUploadProgress(
                            currentSize: Long,
                            totalSize: Long,
                            progress: Int
                        ) {
                        }

                        override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult?>?) {
                        }
                    }
                )
            }
        }
    }

    fun updateMsgUploadResult(
        type:Int, msgId: String?,
        url: String?
    ){
        // A null msgId finds no entry and goes to the else branch.
        val item = msgDataMap[msgId]
        if (item != null) {
            item.type = type
            item.videoUrl = url
            // This sends right away if the cover is already uploaded, uploads a local cover that
            // is not in flight, or waits if no cover is set yet.
            checkRealUploadWithDownloadCover(item)
        }else{
            // When the entry is gone (already sent or removed), the reported video file is deleted
            // locally.
            val videoFile = File(url)
            if (videoFile.exists()) {
                videoFile.delete()
            }
        }
    }

    fun updateMsgUuid(msgId: String?, msgUuid: String?) {
        // If either argument is null or empty, nothing changes.
        if (msgId.isNullOrEmpty() || msgUuid.isNullOrEmpty()){
            return
        }
        val item = msgDataMap[msgId]
        item?.let {
            // Only uuid changes. Lookups keep using msgId, the original key.
            it.uuid = msgUuid
        }
    }

    /**
     * Returns false for unknown ids, including entries already sent and removed.
     */
    fun isInUploadFailed(uuid: String): Boolean {
        var uploadFailed = false
        val item = msgDataMap[uuid]
        item?.let {
            Log.d("live", "isInUploadFailed upload state = ${uuid}, uploadState = ${it.uploadState}")
            if (it.uploadState == BlockSendMsgData.STATE_FAILED) {
                uploadFailed = true
            }
        }
        return uploadFailed
    }
}
