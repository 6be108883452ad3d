/*
 * Builds and sends tracking events for the post-card publishing screen. It covers click and expose
 * events for choosing and searching topics, plus reports for image upload and for video upload and
 * conversion. Topic methods each build a fresh parameter map and pass it to PetUbt with a click or
 * expose event. The video methods wrap a map from the caller in a BasePointUbtEvent and track it
 * through the HiUBT instance. Image data is gathered in the object's shared collections: callers
 * add entries through addImageInfoList, then submitTrackUploadImage sends the list and empties it.
 * Because this is a singleton object, that state lasts for the whole process and every caller
 * shares it.
 */
package com.pet.circle.main.ubt

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.GsonUtils
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.publicbundle.logger.Logger

object PostCardUBT {

    //发布卡片
    val CLICK_FEED_PUBLISH = ClickButtonEvent(
        "miaowa","miaowa_app_friends","miaowa_app_friends_edit_click_publish")

    // 点击发布卡片
    val CLICK_FEED_PUBLISH_SUBMIT = ClickButtonEvent(
        "miaowa","miaowa_app_home","miaowa_app_home_click_feed_QandA_submit")


    //视频压缩方案标记
    const val PET_VIDEO_COMPRESS_TYPE_THIRD="1";//第三方压缩
    const val PET_VIDEO_COMPRESS_TYPE_PET="2";//视频自己压缩方案
    const val PET_VIDEO_COMPRESS_TYPE_ONLINE="3";//在线压缩方案


    /**
     * Extra parameters for the image upload report. submitTrackUploadImage writes the serialized
     * list into it and empties it after sending.
     */
    val uploadImageMap= HashMap<String,String>()
    /**
     * Images gathered for the next upload report, in the order they were added. Only
     * submitTrackUploadImage empties it.
     */
    val imageInfoList= mutableListOf<ImageInfoEntity>()
    /**
     * Image entries looked up by key. Nothing in this object clears it, so an entry stays until
     * the same key is written again.
     */
    val imageInfoMap= mutableMapOf<String,ImageInfoEntity>()

    var mVideoInfoEntity: VideoInfoEntity? = null
    var mContentType = 0


    /**
     * A second call with the same key replaces the earlier entry.
     */
    fun setImageInfoMap(key: String, entity: ImageInfoEntity) {
        imageInfoMap[key] = entity
    }

    /**
     * Returns null when no entry was stored for the key.
     */
    fun getImageInfoEntity(key: String): ImageInfoEntity? {
        return imageInfoMap[key]
    }

    fun addImageInfoList(imageInfo: ImageInfoEntity?) {
        // Null arguments are skipped, so the list only ever holds non-null entries.
        imageInfo?.let { imageInfoList.add(it) }
    }

    // 点击发布视频后，卡片上传-压制动作埋点
    fun submitTrackUploadVideo(map: HashMap<String, String>) {
        // 视频上传相关的埋点
        BasePointUbtEvent("apm_miaowa_video_process", "miaowa").putAllBusinessInfo(map).run {
            // Every entry of the caller's map goes into the event as business info. This method
            // does not clear that map.
            HiUBT.getInstance().track(this)
        }
    }


    fun submitTrackUploadImage() {
        // Any exception from serialization or tracking is caught and ignored, so a failed report
        // never reaches the caller. The clearing below still runs.
        try {
            // 上传图片监控埋点
            uploadImageMap["imageInfoLIst"] = GsonUtils.toJson(imageInfoList)
            PetUbt.trackClickHash(
                PetClickEvent(
                    "miaowa_postcard_submit",
                    "miaowa_postcard"
                ), uploadImageMap
            )
        } catch (e:Exception){
        }
        // Both collections are cleared outside the try, so the next report starts empty even when
        // this one failed. For example, if three images are added and then this runs once, all
        // three are sent and both collections end up empty.
        uploadImageMap.clear()
        imageInfoList.clear()
    }

    // 卡片上传_视频转码埋点
    fun submitTrackConvertVideo(map: HashMap<String, String>) {
        BasePointUbtEvent("apm_miaowa_video_convert", "miaowa").putAllBusinessInfo(map).run {
            HiUBT.getInstance().track(this)
        }
        // The same map is also written to the debug log as a JSON string.
        Logger.debugWithTag("转码埋点信息", JSON.toJSONString(map))
    }

/*************************************************************************************
 * 话题埋点相关 ，点击话题icon，话题搜索页面，话题搜索结果
 * **********************************************************************************/

    fun topicIconClickTrack() {
        // 点击话题icon埋点
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_postcard_topicicon_click",
                "miaowa_postcard"
            ), HashMap()
        )
    }

    //默认话题的曝光埋点--topicId:默认展示的活动id，extra_info:本次请求后台返回的参数
    fun defaultTopicItemExpose(topicId: String, extraInfo: String) {
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_postcard",
                "miaowa_postcard_topicexpo"
            ), HashMap<String, String>().apply {
                // Both values are sent exactly as given, with no check for empty strings.
                put("topicId", topicId)
                put("extra_info", extraInfo)
            })
    }

    //默认话题点击的埋点--topicId:默认展示的活动id，extra_info:本次请求后台返回的参数
    fun defaultTopicClickItemTrack(topicId: String, extraInfo: String) {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_postcard_topicclick",
                "miaowa_postcard"
            ),
            HashMap<String, String>().apply {
                put("topicId", topicId)
                put("extra_info", extraInfo)
            })
    }




    //话题搜索页面话题曝光埋点
    fun searchTopicItemExpose(topicId: String) {
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_postcard",
                "miaowa_postcard_topicsearch_expo"
            ), HashMap<String, String>().apply {
                put("topicId", topicId)
            })
    }


    //新建话题
    fun createTopicClickTrack() {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_postcard_topicsearch_create",
                "miaowa_postcard"
            ), HashMap()
        )
    }


    //话题搜索页面点击事件
    fun searchTopicItemClickTrack(topicId: String) {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_postcard_topicsearch_topicclick",
                "miaowa_postcard"
            ), HashMap<String, String>().apply {
                put("topicId", topicId)
            })
    }


    // 话题搜索页面，完成点击事件
    fun searchTopicFinishClickTrack() {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_postcard_topicsearch_over",
                "miaowa_postcard"
            ), HashMap()
        )
    }


    //话题搜索页面右下角空格点击事件
    fun topicKeySpaceClickTrack() {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_postcard_topicsearch_keyboardover",
                "miaowa_postcard"
            ), HashMap()
        )
    }


    //话题输入点击事件
    fun queryTopicClickTrack(topicSearch: String) {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_postcard_topicinput_input",
                "miaowa_postcard"
            ), HashMap<String, String>().apply {
                put("topicSearch", topicSearch)
            })
    }

    //话题搜索联想结果曝光
    fun searchTopicResultExpose(topicSearch: String, list: List<HotTopicInfo>?) {
        // The names keep the same count and order as the list because a null topic becomes an
        // empty string. For example, ["cat", null] gives ["cat", ""].
        val listName = ArrayList<String>()
        list?.forEach {
            listName.add(it.topic ?: "")
        }
        //话题联想曝光埋点
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_postcard",
                "miaowa_postcard_topicoutput_result"
            ), HashMap<String, String>().apply {
                put("topicSearch", topicSearch)
                // A null or empty result list is reported as the literal "isnull" rather than as
                // an empty JSON array.
                if (listName.isEmpty()) {
                    put("topiclist", "isnull")
                } else {
                    put("topiclist", JSON.toJSONString(listName))
                }
            })
    }

}
