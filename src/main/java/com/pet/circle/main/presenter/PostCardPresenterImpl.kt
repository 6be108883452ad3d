/*
 * Builds a post from text, picked media, the chosen house, topics and chat share data into a
 * PostCardPublishRequest, then runs an ordered list of publish tasks through a PublishChain on an
 * IO thread. The presenter passes itself to the chain and to the topic and publish tasks, and its
 * PublishListener callbacks (onStart, onComplete, onFail, onCancel) update publishStatus, send
 * tracking data and switch to the UI thread to drive the view. State from the setters (house, chat
 * data, from, scene source, ad source) is read during submit and on completion, so those setters
 * must be called before submit.
 */
package com.pet.circle.main.presenter

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetForbidPostAlert
import com.hello.pet.support.alert.wukong.model.ChatShareData
import io.rong.pet.net.entity.response.Label
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.utils.GrayRelateDialogUtil
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.networking.http.core.callback.ApiCallback
import com.pet.circle.main.PetCircleUIHelper
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.moments.business.launch.upload.task.UploadImageTask
import com.cytavel.publicbundle.logger.Logger
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.model.PublishContentType
import com.pet.circle.main.model.PublishResponse
import com.pet.circle.main.model.TopicInfo
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishListener
import com.pet.circle.main.publishtask.tasks.CreateTopicTask
import com.pet.circle.main.publishtask.tasks.PublishTask
import com.pet.circle.main.publishtask.tasks.StartPublishTask
import com.pet.circle.main.publishtask.tasks.UploadVideoTask
import com.pet.circle.main.ubt.ImageInfoEntity
import com.pet.circle.main.ubt.PostCardUBT
import com.pet.circle.main.upload.UploadClient
import com.pet.circle.main.utils.ioThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.runOnUiThread

/**
 * The view is cast to ErrorMessageView for the base presenter, so a non-null view must also
 * implement that type or construction throws ClassCastException.
 */
class PostCardPresenterImpl(context: Context, view: IPostCardPresenter.IView?) : AbstractMustLoginPresenter(
    context,
    view as ErrorMessageView?
), IPostCardPresenter, PublishListener, ApiCallback {

    var mView: IPostCardPresenter.IView? = view
    private var STATUS_NONE = 0//当前状态：非发布 0；
    private val STATUS_PUBLISHING = 1//当前状态：正在发布 1；
    private val STATUS_PUBLISH_ERROR = 2//当前状态：上次发布失败 2；
    /**
     * Set to STATUS_PUBLISHING in onStart and back to STATUS_NONE on completion, failure, cancel
     * and at the start of each submit.
     */
    private var publishStatus = STATUS_NONE

    /**
     * The same list object is handed out by uploadTopicList and put into request.topicList, so
     * topics added by callers go straight into the next request.
     */
    private var mUploadTopicInfo: MutableList<TopicInfo> = ArrayList()

    private var mChatShareData: ChatShareData? = null//存储绑定的私聊/群聊信息
    private var mHouseId: String? = null//当前发布的房子id（猫舍id）
    private var mHouseName: String? = null//当前发布的房子名称
    private var mFrom: String? = null//当前发布pageUbt
    private var mSceneSource: Int? = null//当前发布场景source
    //emas-ubt提交结构Map
    private val submitUbtDataMap: HashMap<String, String> = hashMapOf()

    private var mAdSource: String? = null

    /**
     * Read in onComplete to pick the PetRecTraceManager that reports the publish.
     */
    fun setAdSource(adSource: String?) {
        mAdSource = adSource
    }

    /**
     * 更新OSS动态key
     */
    override fun updateOssKey() {
        UploadClient.instance.updateConfig()
    }

    /**
     * 更换当前猫房
     */
    override fun changeCatHouse(catHouseID: String?, catHouseName: String?, refreshView: Boolean) {
        // A null or empty id makes hasCatHouse false, so submit then leaves catHouseId unset.
        mHouseId = catHouseID
        mHouseName = catHouseName
        if (refreshView) {
            mView?.onAddressChanged(mHouseName)
        }
    }

    /**
     * 检查是否已经登录
     */
    override fun checkLogin() {
        // Comparing with true treats a null login result as not logged in.
        if (PetCircleUIHelper.checkIsLogin() != true) {
            notLoginOrTokenInvalidError()
        }
    }


    /**
     * 设置私聊/群聊Data
     */
    override fun setChatShareData(chatShareData: ChatShareData?) {
        mChatShareData = chatShareData
    }

    override fun submit(
        text: String?,
        result: ArrayList<LocalMedia>?,
        ubtDataMap: HashMap<String, String>?,
    ) {
        // Rejected only when the text is empty and the list is non-null and empty; a null list
        // with empty text goes on and is sent as plain text.
        val isContentEmpty = TextUtils.isEmpty(text)
        //没有文本内容，也没有媒体资源，弹出内容为空的提示信息
        if (isContentEmpty && result != null && result.isEmpty()) {
            mView?.showMessage(context.getString(R.string.post_card_publish_content_empty))
            return
        }

        // Clearing first stops keys from an earlier submit leaking into this one; the caller's map
        // is copied, not kept.
        submitUbtDataMap.clear()
        submitUbtDataMap.putAll(ubtDataMap ?: hashMapOf())

        // 重置当前发布状态
        publishStatus = STATUS_NONE
        // 创建请求
        val request = PostCardPublishRequest()
        request.sceneSource = mSceneSource
        // 设置话题标签 mUploadTopicInfo = ArrayList<TopicInfo>
        if (mUploadTopicInfo.isNotEmpty()) {
            request.topicList = mUploadTopicInfo
        }
        // 设置文本内容
        request.content = text
        // 设置猫房
        if (hasCatHouse()) {
            request.catHouseId = mHouseId ?: ""
        }
        // 设置私聊/群聊分享信息
        if (mChatShareData != null) {
            // The labels are serialized to JSON and parsed back into new Label objects, replacing
            // the labels on the shared mChatShareData before it becomes groupInfo. If this throws,
            // groupInfo stays unset, but contentType is still set to chat share further down.
            try {
                // 深拷贝标签列表
                val copyLabels = JSONArray.parseArray(
                    JSONObject.toJSONString(mChatShareData?.labels)
                )
                val labels =
                    JSONArray.parseArray(copyLabels.toJSONString(), Label::class.java)
                mChatShareData?.labels = labels as ArrayList<Label>?
                request.groupInfo = mChatShareData
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Tasks are added in this order: start, topic creation, media uploads, and the publish
        // task last.
        val taskList = mutableListOf<IPublishTask>()
        val startPublishTask = StartPublishTask(context)
        // 创建话题标签
        val createTopicTask = CreateTopicTask(context, this, request)
        taskList.add(startPublishTask)
        taskList.add(createTopicTask)
        if (result != null && result.isNotEmpty()) {
            // Only the first item decides the type: for [video, image] a single UploadVideoTask is
            // added for the video and the image is ignored.
            if (PictureMimeType.isHasVideo(result[0]?.mimeType)) {
                // 1.视频
                PostCardUBT.mContentType = 0
                val video = result[0]!!
                // A failed check returns before any task runs, so nothing is published and the
                // status stays STATUS_NONE.
                if (!checkVideo(video)) {
                    return
                }

                Logger.debug("postCard--> mimeType=${video.mimeType}")
                submitUbtDataMap["format"] = video.mimeType
                // 上传视频压缩文件
                request.contentType = PublishContentType.VIDEO.value
                // The compressed file is preferred; realPath is used when compressPath is empty.
                val videoPath =
                    if (TextUtils.isEmpty(video.compressPath)) video.realPath else video.compressPath
                // 添加视频上传任务
                taskList.add(UploadVideoTask(context, video, videoPath, submitUbtDataMap))
            } else {
                // 2.图片/纯文本
                PostCardUBT.mContentType = 1
                request.contentType = PublishContentType.PIC_OR_TEXT.value
                // 上传图片任务
                result.forEach { image ->
                    PostCardUBT.setImageInfoMap(image?.realPath.toString(), ImageInfoEntity())
                    // A fresh ImageInfoEntity is stored under each image's realPath, so a null
                    // path gives the key "null".
                    val entity = PostCardUBT.getImageInfoEntity(image?.realPath.toString())
                    entity?.apply {
                        format = image?.mimeType
                    }
                    taskList.add(UploadImageTask(context, true, image))
                }
            }
        } else {
            // 纯文本
            request.contentType = PublishContentType.PIC_OR_TEXT.value
        }
        // 群聊分享标识
        if (mChatShareData != null) {
            // Overrides the video or picture type chosen above whenever chat data is bound.
            request.contentType = PublishContentType.CHAT_GROUP_SHARE.value
        }
        // 发布请求
        val publishTask = PublishTask(context, this)
        taskList.add(publishTask)
        val chain = PublishChain(taskList, this, request)
        // The chain starts off the main thread, which is why every callback below posts its view
        // updates with runOnUiThread.
        ioThread {
            chain.next()
        }
    }

    /**
     * 当前是否选择了猫房
     */
    override fun hasCatHouse(): Boolean {
        return !TextUtils.isEmpty(mHouseId)
    }

    /**
     * 开始发布时的回调
     */
    override fun onStart() {
        // Runs when the chain starts; the loading dialog is posted to the UI thread.
        publishStatus = STATUS_PUBLISHING
        context.runOnUiThread { mView?.showLoading("") }
    }

    override fun onProgress(current: Int, max: Int) {
        // Progress is only logged; the view is not updated.
        HiLogger.debug("PostCardPresenterImpl", "发布正在处理中\\n$current%\"")
    }

    override fun onComplete(publishResp: PublishResponse) {
        // A grey response hides loading and, if it has a title and the context is an
        // AppCompatActivity, shows a dialog; no tracking or success message follows.
        if (publishResp.isGrey() == 1) {
            context?.runOnUiThread {
                publishStatus = STATUS_NONE
                mView?.hideLoading()
            }
            publishResp.greyInfoResponse?.title?.let { title ->
                if (context is AppCompatActivity) {
                    try {
                        val activity = context as AppCompatActivity
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            GrayRelateDialogUtil.showAndroidXDialog(activity.supportFragmentManager,title,publishResp.greyInfoResponse?.text ?: "","")
                        }
                    }catch (e : Exception){
                        //ignore
                    }
                }
            }
        }else{
            // A lockdown alert is shown, but the code then falls through to the same success
            // tracking and success message as a normal publish.
            if (publishResp.getLockDown() == true) {
                try {
                    val activity = context as AppCompatActivity
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        val paramsMap = hashMapOf<String, String>()
                        paramsMap.put("releaseTime", publishResp.releaseTime ?: "")
                        paramsMap.put("title", publishResp.title ?: "")
                        paramsMap.put("reason", publishResp.reason ?: "")
                        PetForbidPostAlert(activity, HashMap<String, Any>(paramsMap)).show()
                    }
                } catch (e: Exception) {
                    //做兼容，有可能出现context不是activity
                }
            }
            // Topics with a null id add an empty string, so the list size always matches
            // mUploadTopicInfo.
            val topicIds = arrayListOf<String>()
            mUploadTopicInfo.forEach {
                topicIds.add(it?.id ?: "")
            }
            // No tracking is sent when no manager exists for mAdSource.
            val adTraceReport = PetRecTraceManager.getRecTraceManager(mAdSource)
            adTraceReport?.apply {
                publicshSuccessTrackClick(publishResp.id.toString(), mFrom.toString(), JSON.toJSONString(topicIds))
            }
            // Video results go in submitUbtDataMap with "0" for success, and the map is cleared
            // afterwards; image results go in the shared PostCardUBT.uploadImageMap.
            if (PostCardUBT.mContentType == 0) {
                submitUbtDataMap["publishResult"] = "0"
                submitUbtDataMap["from"] = mFrom.toString()
                PostCardUBT.submitTrackUploadVideo(submitUbtDataMap)
                submitUbtDataMap.clear()
            } else if (PostCardUBT.mContentType == 1) {
                PostCardUBT.uploadImageMap["state"] = "0"
                PostCardUBT.uploadImageMap["from"] = mFrom.toString()
                PostCardUBT.submitTrackUploadImage()
            }
            publishStatus = STATUS_NONE
            context.runOnUiThread {
                mView?.hideLoading()
                mView?.showMessage(getString(R.string.post_card_publish_success))
                mView?.submitSuccess(publishResp.id ?: "")
            }
        }
    }

    override fun onFail(code: Int, msg: String?) {
        // Same split as onComplete, but with "1" plus the failure code and message; msg.toString()
        // writes "null" for a null message.
        if (PostCardUBT.mContentType == 0) {
            submitUbtDataMap["publishResult"] = "1"
            submitUbtDataMap["publishFailCode"] = "$code"
            submitUbtDataMap["publishFailMsg"] = msg.toString()
            submitUbtDataMap["from"] = mFrom.toString()
            PostCardUBT.submitTrackUploadVideo(submitUbtDataMap)
        } else if (PostCardUBT.mContentType == 1) {
            PostCardUBT.uploadImageMap["state"] = "1"
            PostCardUBT.uploadImageMap["publishFailCode"] = "$code"
            PostCardUBT.uploadImageMap["publishFailMsg"] = msg.toString()
            PostCardUBT.uploadImageMap["from"] = mFrom.toString()
            PostCardUBT.submitTrackUploadImage()
        }
        publishStatus = STATUS_NONE
        context.runOnUiThread {
            mView?.hideLoading()
            // A null or empty server message falls back to the generic failure text.
            if (msg.isNullOrEmpty()) {
                mView?.showMessage(getString(R.string.post_card_publish_fail))
            } else {
                mView?.showMessage(msg)
            }
        }
    }

    /**
     * Resets the status and tells the user the publish was cancelled.
     */
    override fun onCancel() {
        // 取消
        publishStatus = STATUS_NONE
        context.runOnUiThread {
            mView?.hideLoading()
            mView?.showMessage(getString(R.string.post_card_publish_cancel))
        }
    }

    fun isPublishing(): Boolean {
        // Any status other than STATUS_NONE, including STATUS_PUBLISH_ERROR, counts as publishing.
        return publishStatus != STATUS_NONE
    }

    // 视频发布检查
    private fun checkVideo(media: LocalMedia): Boolean {
        // duration is in milliseconds. Under 1000 is rejected. The upper limit uses integer
        // division, so 300999 ms gives 300 and passes, while 301000 ms gives 301 and fails.
        val videoPath = media.realPath
        return if (videoPath.isNullOrEmpty()) {
            mView?.showMessage("")
            false
        } else if (media.duration < 1000) {
            mView?.showMessage("")
            false
        } else {
            // 视频检查最大时长，超出返回false
            if (media.duration / 1000 > 300) {
                mView?.showMessage(
                    "" + getVideoNoticeText(300) + ""
                )
                return false
            }
            true
        }
    }

    private fun getVideoNoticeText(duration: Int): String {
        // A whole number of minutes is returned as minutes, otherwise the seconds are returned
        // unchanged: 300 gives "5" and 90 gives "90".
        return if (duration % 60L == 0L) {
            (duration / 60).toString()
        } else duration.toString()
    }

    /**
     * Returns the live backing list, not a copy.
     */
    val uploadTopicList: MutableList<TopicInfo>
        get() {
        return mUploadTopicInfo
    }

    /**
     * Used as the "from" value in both success and failure tracking, and in the ad trace report.
     */
    fun setFrom(from: String?) {
        this.mFrom = from
    }

    /**
     * Copied into request.sceneSource on the next submit.
     */
    fun setSceneSource(sceneSource: Int?) {
        this.mSceneSource = sceneSource
    }
}
