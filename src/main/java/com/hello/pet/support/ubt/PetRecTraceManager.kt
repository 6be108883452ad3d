/*
 * Builds and sends behaviour-tracking events (clicks, exposures, page-in and page-out) through
 * PetUbt, and tags each one with a correlation id. The companion keeps one PetRecTraceManager per
 * source key in a shared static map, creating it lazily in getRecTraceManager. Each instance
 * creates its trace id on first use and reuses it for every later event, so all events sent
 * through one instance share that id. An instance can hold a secondary instance, and
 * getRecTraceManager returns that one while it exists, so a sub-page's events get their own id.
 * Home-page and circle exposures also carry running per-instance counters that release resets.
 */
package com.hello.pet.support.ubt

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DateTimeUtils
import java.util.Date
import java.util.UUID

/**
 * One tracker per source key: holds a lazily created trace id, the source it reports as ad_source,
 * page-order counters and an optional secondary tracker, and turns each UI action into a PetUbt
 * event map that always includes rec_trace_id.
 */
class PetRecTraceManager {

    //#region 埋点扩展
    private var recTraceId = ""
    /**
     * Set only through setAdSource, either by the companion when it registers a key or by
     * createSecondaryPage copying it from the parent. The literal string "null" here switches
     * trace-id generation off for this instance.
     */
    private var adSource = "" //广告信源
    /**
     * Null until setPauseTime stamps it with System.currentTimeMillis(); the companion's
     * setAllPauseTime calls it for every registered instance.
     */
    private var pauseTime: Long? = null
    /**
     * While non-null, getRecTraceManager hands this object out instead of the registered instance,
     * so callers log with the sub-page's own trace id.
     */
    private var secondaryTraceObj: PetRecTraceManager? = null

    /**
     * Private, so only code in this class (the companion and createSecondaryPage) can change an
     * instance's source.
     */
    private fun setAdSource(source: String) {
        adSource = source
    }

    /**
     * 获取traceId
     */
    fun getTraceId(): String {
        // A source equal to the text "null" makes every event carry "null" as its trace id, and no
        // id is ever generated or cached for this instance.
        if (adSource == "null") return "null"

        return if (recTraceId.isNotEmpty()) {
            recTraceId
        } else {
            // The id is created lazily on the first call and then cached: a random UUID string
            // followed directly by the epoch-millisecond timestamp, e.g. a 36-character UUID plus
            // a 13-digit time. Every later event from this instance reuses it until the instance
            // is dropped.
            recTraceId = UUID.randomUUID().toString() + "" + System.currentTimeMillis()
            recTraceId
        }
    }

    /**
     * 创建二级页面的traceId管理对象
     */
    fun createSecondaryPage() {
        // Replaces any earlier secondary object with a fresh one. It copies this source, so a
        // "null" source still suppresses ids, but it starts with an empty trace id and so
        // generates a new one on its first event.
        secondaryTraceObj = PetRecTraceManager()
        secondaryTraceObj?.setAdSource(adSource)
    }

    /**
     * 清除二级页面的traceId管理对象
     */
    fun clearSecondaryPage() {
        // After this, getRecTraceManager returns the registered instance again, and events go back
        // to carrying the parent's original trace id.
        secondaryTraceObj = null
    }

    /**
     * Only records the time; it sends no event.
     */
    private fun setPauseTime(){
        pauseTime = System.currentTimeMillis()
    }

    /**
     * Drops the map entry for source, so the next getRecTraceManager with that key builds a new
     * instance with a new trace id. A null source leaves the map untouched, but the counters of
     * this instance are still reset.
     */
    fun release(source: String?) {
        if (source != null) {
            recTraceManagerMap.remove(source)
        }
        // Back to -1 so the next liveTrackInOutInfo call reports page_order_pv 0 again.
        homePageOrderPv = -1
        circlePageOrderPv = -1
    }

    /**
     * 点击直播间-观看自己的点击
     */
    fun cameraTrackClick(
        position: Int,
        houseId: String?,
        extraInfo: String?,
        params: HashMap<String, String>?
    ) {
        // Live-room click. The map is filled in order, and the caller's params go in last, so any
        // key in params (even rec_trace_id) overrides the value set above.
        PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_click_view", "miaowa_homepage"),
            HashMap<String, String>().apply {
                // Kotlin's mod always gives a result in 0..2 here, even for negative positions:
                // position 4 gives "1", position -1 gives "2".
                put("camera", position.mod(3).toString())
                put(UBT_KEY_TRACE_ID, getTraceId())
                put("cat_house_id", houseId ?: "")
                put("ad_source", adSource ?: "")
                put(EXTRA_INFO, extraInfo ?: "")
                putAll(params ?: LinkedHashMap())
            }
        )
    }

    /**
     * 点击feed流的点击
     */
    fun feedTrackClick(
        houseId: String?,
        extraInfo: String?,
        params: HashMap<String, String>?
    ) {
        // Same shape as the live-room click but without a camera index. opType=1 is added only by
        // this method, and params again override earlier keys.
        PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_click_feed", "miaowa_homepage"), HashMap<String, String>().apply {
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("cat_house_id", houseId ?: "")
            put("ad_source", adSource ?: "")
            put(EXTRA_INFO, extraInfo ?: "")
            put(OP_TYPE, OP_TYPE_VALUE)
            putAll(params ?: LinkedHashMap())
        })
    }

    /**
     * 点击猫屋信息
     */
    fun inHouseTrackClick() {
        // Carries nothing but the trace id, so the event is linked only to the session of this
        // instance.
        PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_click_house_info", "miaowa_homepage"), HashMap<String, String>().apply {
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 点击图片
     */
    fun chatPictureTrackClick(messageId: String, commentUserId: String, houseId: String?) {
        // The house id falls back to an empty string; message and user ids are non-null and go in
        // unchanged.
        PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_click_content_picture", "miaowa_homepage"), HashMap<String, String>().apply {
            put("messageId", messageId)
            put("commentUserId", commentUserId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("cat_house_id", houseId ?: "")
        })
    }

    /**
     * 点击昵称
     */
    fun chatNickNameTrackClick(messageId: String, commentUserId: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_click_content_nick_name", "miaowa_homepage"), HashMap<String, String>().apply {
            put("messageId", messageId)
            put("commentUserId", commentUserId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 点击荣誉
     */
    fun chatHonorTrackClick(messageId: String, commentUserId: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_click_content_honor", "miaowa_homepage"), HashMap<String, String>().apply {
            put("messageId", messageId)
            put("commentUserId", commentUserId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 点击评论
     */
    fun commentTrackClick(businessId: String, extraInfo: String, type: String, topicIdList: ArrayList<String>) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_content_click_content", "miaowa_homepage"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("type", type)
            // The id list is serialised to a JSON array string, so ["a","b"] is sent as the text
            // ["a","b"]; the same encoding is used by every method here that takes an ArrayList of
            // topic ids.
            put("topicId", JSON.toJSONString(topicIdList))
            put(EXTRA_INFO, extraInfo)
        })
    }

    /**
     * 点击点赞
     */
    fun likeTrackClick(businessId: String, isLike: String, extraInfo: String,type: String, topicIdList: ArrayList<String>) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_homepage_content_click_like", "miaowa_homepage"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("isLike", isLike)
            put("type", type)
            put("topicId", JSON.toJSONString(topicIdList))
            put(EXTRA_INFO, extraInfo)
        })
    }

    /**
     * 点击圈子评论模块
     */
    fun circleCommentTrackClick(commentId: String, dynamicId: String) {
        // Circle events use the page id miaowa_app_friends; the dynamic id is sent under the key
        // friends_content_expose.
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_comment_click", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("comment_id", commentId)
            put("friends_content_expose", dynamicId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 点击圈子m文字区域模块
     */
    fun circleContentTrackClick(dynamicId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_click_content", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("friends_content_expose", dynamicId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
        })
    }

    /**
     * 点击圈子-like更多用户点击用户名模块
     */
    fun circleLikeUserNameTrackClick(likeUserId: String, dynamicId: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_like_user_click", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("like_User_clik", likeUserId)
            put("friends_content_expose", dynamicId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 圈子-发布成功
     */
    fun publicshSuccessTrackClick(dynamicId: String, from: String, topicId: String) {
        // The topic id is a single string passed through as-is, not a JSON-encoded list.
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_page_live_module_content_push_click_success", "miaowa_postcard"), HashMap<String, String>().apply {
            put("businessId", dynamicId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("from", from)
            put("topicId", topicId)
        })
    }

    /*
    * 页面相关埋点
    * */
    private var homePageOrderPv = -1  //该adSource下主页被记下的序号
    /**
     * Not incremented by any method shown here; release only resets it to -1.
     */
    private var circlePageOrderPv = -1  //该adSource下圈子被记下的序号
    /**
     * Counts circleContentExposeV2 calls on this instance, starting at -1 so the first exposure
     * reports 0.
     */
    private var circlePageOrderPvV2 = -1  //新版圈子data被记下的序号

    /**
     * 首页数据展示 进入，事件跟曝光需要page_order
     */
    fun liveTrackInOutInfo(
        blockType: String? = null,
        pageOrder: Int? = null,
        isCat: String? = "-1",
        foodGear: String? = "-999",
        onlineUser: Int? = -1,
        businessId: String? = null,
        isMock: Int? = null,
        shareWord: String? = null,
        nearByExit: String? = null,
        topicIdList: ArrayList<String>? = null,
        hashMap: HashMap<String, String>? = null
    ) {
        // Incremented before both events are built, so the exposure and the page-in share one
        // value: 0 on the first call after creation or release, 1 on the next, and so on.
        homePageOrderPv++
        liveTrackExpose(pageOrder, isCat, foodGear, onlineUser, businessId)
        // Sent after the exposure and with the same arguments. Defaults apply only to omitted
        // parameters: an explicit null foodGear still ends up as the text "null".
        liveTrackInView(
            blockType,
            pageOrder,
            isCat,
            foodGear,
            onlineUser,
            businessId,
            isMock,
            shareWord,
            nearByExit,
            topicIdList,hashMap
        )
    }

    /**
     * miaowa_homepage_module_info 曝光 事件跟曝光需要page_order
     */
    private fun liveTrackExpose(
        pageOrder: Int? = null,
        isCat: String? = null,
        foodGear: String? = null,
        onlineUser: Int? = null,
        businessId: String? = null
    ) {
        // Debug log only; it does not affect the event.
        Logger.debug("traceManager--> homePageOrderPv=$homePageOrderPv pageOrder=$pageOrder isCat=$isCat")
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_homepage_module_info"), HashMap<String, String>().apply {
            // String concatenation turns a null pageOrder into the text "null" rather than leaving
            // the key out; foodGear, onlineUser and businessId below behave the same way.
            put("page_order", "" + pageOrder)
            put("page_order_pv", homePageOrderPv.toString())
            put("ad_source", adSource)
            // Unlike its neighbours, isCat falls back to "-1" when null instead of "null".
            put("isCat", isCat ?: "-1")
            put("foodGear", "" + foodGear)
            put("onlineUser", "" + onlineUser)
            put("businessId", "" + businessId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * miaowa_homepage 页面
     */
    private fun liveTrackInView(
        blockType: String? = null,
        pageOrder: Int? = null,
        isCat: String? = null,
        foodGear: String? = null,
        onlineUser: Int? = null,
        businessId: String? = null,
        isMock: Int? = null,
        shareWord: String? = null,
        nearByExit: String? = null,
        topicIdList: ArrayList<String>? = null,
        hashMap: HashMap<String, String>? = null
    ) {
        // Debug log only; the same values are logged again as JSON once the event is sent.
        Logger.debug("traceManager--> miaowa_homepage 进入 homePageOrderPv=$homePageOrderPv pageOrder=$pageOrder isCat=$isCat blockType=$blockType onlineUser=$onlineUser foodGear=$foodGear businessId=$businessId")

        val hashMapParam = HashMap<String, String>().apply {
            put("blockId", "" + businessId)
            put("blockType", "" + blockType)
            put("page_order", "" + pageOrder)
            put("page_order_pv", homePageOrderPv.toString())
            put("ad_source", adSource)
            put("isCat", isCat ?: "-1")
            put("foodGear", "" + foodGear)
            put("onlineUser", "" + onlineUser)
            put("businessId", "" + businessId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            // Concatenation first turns a null blockType into "null", so isMock is added only when
            // blockType is exactly "1"; for any other type the key is absent.
            if ("" + blockType == "1") {
                put("isMock", "" + isMock)
            }
            put("share_word", "" + shareWord)
            // A null value becomes an empty string here, not "null".
            put("is_nearby", nearByExit?:"")
            put("topicId", JSON.toJSONString(topicIdList))
            // Added last, so caller entries override any key above, such as ad_source or
            // page_order_pv.
            if(hashMap != null){
                putAll(hashMap)
            }
        }
        PetUbt.trackPageHash(
            PetPageEvent("miaowa_homepage"), hashMapParam
        )

        // Serialises the same map that was sent, so the log shows the exact payload.
        Logger.debugWithTag("页面埋点","进入埋点---${JSON.toJSONString(hashMapParam)}")
    }

    /**
     * 首页中直播信息走 显示的地方
     */
    fun liveTrackOutView(
        blockType: String? = null,
        pageOrder: Int? = null,
        isCat: String? = "-1",
        foodGear: String? = "-999",
        onlineUser: Int? = -1,
        businessId: String? = null,
        isMock: Int? = null,
        shareWord: String? = null,
        topicIdList: ArrayList<String>? = null,
        videoPlayTime: Long? = null,
        picPlayTime: Long? = null,
        extraInfo: String? = null,
        extraMap: HashMap<String, String>? = null
    ) {
        // Page-out counterpart of liveTrackInView. It reads homePageOrderPv without incrementing
        // it, so it reports the value of the latest liveTrackInOutInfo call on this instance.
        Logger.debug("traceManager--> miaowa_homepage 退出 homePageOrderPv=$homePageOrderPv pageOrder=$pageOrder isCat=$isCat blockType=$blockType onlineUser=$onlineUser foodGear=$foodGear businessId=$businessId")
        val hashMap1 = HashMap<String, String>().apply {
            put("blockId", "" + businessId)
            put("blockType", "" + blockType)
            put("page_order", "" + pageOrder)
            put("page_order_pv", homePageOrderPv.toString())
            put("ad_source", adSource)
            put("isCat", isCat ?: "-1")
            put("foodGear", "" + foodGear)
            put("onlineUser", "" + onlineUser)
            put("businessId", "" + businessId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            if ("" + blockType == "1") {
                put("isMock", "" + isMock)
            }
            put("share_word", "" + shareWord)
            put("topicId",JSON.toJSONString(topicIdList))
            // Long?.toString() gives "null" for a missing play time rather than leaving the key
            // out; picPlaytime and extra_info below behave the same.
            put("videoPlaytime",videoPlayTime.toString())
            put("picPlaytime",picPlayTime.toString())
            put("extra_info",extraInfo.toString())
            // Caller entries go in last and replace any key set above.
            putAll(extraMap ?: LinkedHashMap())
        }
        PetUbt.trackPageOutHash(
            PetPageOutEvent("miaowa_homepage"),hashMap1
        )
        Logger.debugWithTag("页面埋点","退出埋点---${JSON.toJSONString(hashMap1)}")
    }

    /**
     * 直播间点击曝光
     */
    fun liveViewExpose(index: Int) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_homepage_module_view"), HashMap<String, String>().apply {
            // Same 0..2 camera index as cameraTrackClick, so the exposure and the click for one
            // position match; for example, position 5 gives "2".
            put("camera", index.mod(3).toString())
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 直播间弹幕曝光
     */
    fun liveChatMessageExpose(messageId: String) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_homepage_module_content"), HashMap<String, String>().apply {
            put("messageId", messageId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 主页feed流评论曝光
     */
    fun homePageCommentExpose(businessId: String) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_homepage_content_module_content"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 圈子曝光（新版）
     */
    fun circleContentExposeV2(pageOrder: String,
                              dynamicId: String,
                              topicIdList:String="",
                              tabType:String,
                              stayTime:String?,
                              extraInfo:String?,
                              sourceCode:String?,
                              viewTopicId:String?
    ){
        // Incremented before sending, so consecutive exposures on one instance report 0, 1, 2, …
        // as page_order_pv.
        circlePageOrderPvV2++
        Logger.debug("traceManager--> circlePageOrderPvV2=$circlePageOrderPvV2 pageOrder=$pageOrder")
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_friends", "miaowa_app_friends_content_newexpo"), HashMap<String, String>().apply {
            put("page_order_pv", circlePageOrderPvV2.toString())
            put("page_order", pageOrder)
            put("ad_source", adSource)
            put("businessId", dynamicId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            // Here the topic list arrives already as a string and is sent as-is, unlike the
            // methods that JSON-encode an ArrayList.
            put("topicId",topicIdList)
            put("tabType",tabType)
            // A null stay time is sent as "null", while a null extraInfo, sourceCode or
            // viewTopicId is sent as an empty string.
            put("staytime",stayTime.toString())
            put(EXTRA_INFO,extraInfo?:"")
            put("source_code",sourceCode?:"")
            put("view_topicid",viewTopicId ?: "")
        })
    }

    /**
     * 主页feed流点赞曝光
     */
    fun homePageLikeExpose(businessId: String) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage", "miaowa_homepage_content_module_like"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * Page-in for the topic page; pageOutTrack sends the matching page-out with the same page id
     * and keys.
     */
    fun pageInTrack(topicId:String){
        PetUbt.trackPageHash(PetPageEvent("miaowa_app_topicpage"),HashMap<String, String>().apply {
            put("topicId",topicId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    fun pageOutTrack(topicId:String){
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_topicpage"),HashMap<String, String>().apply {
            put("topicId",topicId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * stayTime goes through toString, so null is sent as "null"; the topic list is JSON-encoded.
     */
    fun topicExpose(businessId: String,topicIdList:List<String>,tabType:String,stayTime:String?){
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_topicpage", "miaowa_app_topicpage_content"), HashMap<String, String>().apply {
            put("business_id", businessId)
            put("tab", tabType)
            put("topicId", JSON.toJSONString(topicIdList))
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("staytime", stayTime.toString())
        })
    }

    /**
     * 点击话题-最新/热度
     */
    fun clickTopicTypeTrack(buttonName: String, businessId: String?, topicId: String?, circleType: Int):Boolean= when(circleType) {
            // Only circleType 8 (newest) and 9 (hottest) send an event and return true; any other
            // value sends nothing and returns false, so the caller can tell whether it was
            // tracked.
            CIRCLE_TYPE_TOPIC_NEW -> {
                PetUbt.trackClickHash(PetClickEvent(buttonName, "miaowa_app_topicpage"), HashMap<String, String>().apply {
                    put("topicId", topicId ?: "")
                    put("business_id", businessId ?: "")
                    put("tab", "newest")
                    put(UBT_KEY_TRACE_ID, getTraceId())
                })
                true
            }
            // Same event and keys as the newest branch; only the tab value differs.
            CIRCLE_TYPE_TOPIC_HOT -> {
                PetUbt.trackClickHash(PetClickEvent(buttonName, "miaowa_app_topicpage"), HashMap<String, String>().apply {
                    put("topicId", topicId ?: "")
                    put("business_id", businessId ?: "")
                    put("tab", "hotest")
                    put(UBT_KEY_TRACE_ID, getTraceId())
                })
                true
            }
            else -> false
        }


    /**
     * 点击话题-最新/热度
     */
    fun topicDetailTabClickTrace(position:Int,topicId:String){
        // Position 0 is the newest tab; every other position, including negative ones, is logged
        // as the hottest tab.
        if(position == 0){
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_topicpage_newesttab", "miaowa_app_topicpage"), HashMap<String, String>().apply {
                put("topicId", topicId)
                put(UBT_KEY_TRACE_ID, getTraceId())
            })
        }else{
            PetUbt.trackClickHash(PetClickEvent("miaowa_app_topicpage_hotesttab", "miaowa_app_topicpage"), HashMap<String, String>().apply {
                put("topicId", topicId)
                put(UBT_KEY_TRACE_ID, getTraceId())
            })
        }
    }
    /**
     * 分享
     */
    fun topicDetailShareTrace(topicId:String){
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_topicpage_share", "miaowa_app_topicpage"), HashMap<String, String>().apply {
            put("topicId", topicId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }
    /**
     * 参与
     */
    fun topicDetailEnjoy(topicId:String){
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_topicpage_join", "miaowa_app_topicpage"), HashMap<String, String>().apply {
            put("topicId", topicId)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }
    /**
     * 圈子-关注按钮点击
     */
    fun circleFollowClickTrack(sendUserId: String, businessId: String, extraInfo: String,topicIdList: ArrayList<String>,tab: String,viewType: String) {
        // The topic list is JSON-encoded, while tab and view_type are passed through unchanged.
        PetUbt.trackClickHash(PetClickEvent("app_miaowa_frends_followbutt_clic", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("userId", sendUserId)
            put("businessId", businessId)
            put(EXTRA_INFO, extraInfo)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("topicId",JSON.toJSONString(topicIdList))
            put("tab",tab)
            put("view_type",viewType)
        })
    }

    /**
     * 圈子-阅读更多点击
     */
    fun readMoreClickTrack(businessId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_readmore", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put(EXTRA_INFO, extraInfo)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 圈子-模块头像区域点击
     */
    fun circleAvatarClickTrack(userId: String, businessId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_userclk", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("userId", userId)
            put("businessId", businessId)
            put(EXTRA_INFO, extraInfo)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 圈子xml话题点击
     */
    fun topicClickTrack(buttonName: String, pageId: String, topicId: String, extraInfo: String, type: String) {
        // Event name and page id both come from the caller, so one method serves several pages.
        PetUbt.trackClickHash(PetClickEvent(buttonName, pageId), HashMap<String, String>().apply {
            put("topicId", topicId)
            put(EXTRA_INFO, extraInfo)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("type", type)
        })
    }

    /**
     * 圈子-猫屋点击
     */
    fun catHouseClickTrack(businessId: String, houseId: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_content_cathouseclk", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put("cat_house_id", houseId)
            put(EXTRA_INFO, extraInfo)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 圈子-评论点击
     */
    fun circleCommentClickTrack(businessId: String, circleSource: String, from: String, extraInfo: String) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_click_comment", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put("myq_cli_source", circleSource)
            put("from", from)
            put(EXTRA_INFO, extraInfo)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 圈子-点赞点击
     */
    fun circleStarClickTrack(businessId: String, circleSource: String, isLike: String, extraInfo: String,viewTopicId: String,topicIdList: ArrayList<String>,tab:String) {
        // Mixes keys in different casing, e.g. viewTopicId and business-style businessId, and they
        // are sent exactly as written.
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_click_thumbsup", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put("myq_cli_source", circleSource)
            put("isLike", isLike)
            put(EXTRA_INFO, extraInfo)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("viewTopicId",viewTopicId)
            put("topicId",JSON.toJSONString(topicIdList))
            put("tab",tab)
        })
    }

    /**
     * 发布点击
     */
    fun circlePublishClickTrack() {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_click_publish", "miaowa_app_friends"), HashMap<String, String>().apply {
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 动态AI拍关注点击
     */
    fun homePageDynamicFollowClickTrack(blockId: String, userId: String, extraInfo: String,type:String) {
        // The block id is sent under the key myqId on the picfeed page.
        PetUbt.trackClickHash(PetClickEvent("app_miaowa_picfeed_followbutt_cli", "app_miaowa_picfeed"), HashMap<String, String>().apply {
            put("myqId", blockId)
            put("userId", userId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("type",type)
            put(EXTRA_INFO,extraInfo)
        })
    }

    /**
     * 一级 主页feed流模块展开埋点
     */
    fun homePageFeedBlockExpandClickTrack(
        buttonName: String,
        pageId: String,
        blockId: String,
        blockType: String,
        extraInfo: String
    ) {
        // Button name and page id come from the caller; only the block fields, trace id and extra
        // info are fixed.
        PetUbt.trackClickHash(PetClickEvent(buttonName, pageId), HashMap<String, String>().apply {
            put("blockId", blockId)
            put("blockType", blockType)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)

        })
    }

    /**
     * 一级 主页feedid博文模块头像点击
     */
    fun homePagePicBlockAvatarClickTrack(
        blockId: String,
        blockType: String,
        extraInfo: String
    ) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_pic_userpic", "miaowa_pic"), HashMap<String, String>().apply {
            put("blockId", blockId)
            put("blockType", blockType)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
        })
    }

    /**
     * 一级 主页feed视频模块头像点击
     */
    fun homePageVideoBlockAvatarClickTrack(
        blockId: String,
        blockType: String,
        extraInfo: String
    ) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_video_userpic", "miaowa_pic"), HashMap<String, String>().apply {
            put("blockId", blockId)
            put("blockType", blockType)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
        })
    }

    /**
     * 一级 主页feed图片模块定位点击
     */
    fun homePagePicBlockLocationClickTrack(
        blockId: String,
        blockType: String,
        extraInfo: String
    ) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_pic_location", "miaowa_pic"), HashMap<String, String>().apply {
            put("blockId", blockId)
            put("blockType", blockType)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
        })
    }

    /**
     * 一级 主页feed视频模块头像定位点击
     */
    fun homePageVideoBlockLocationClickTrack(
        blockId: String,
        blockType: String,
        extraInfo: String
    ) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_video_location", "miaowa_video"), HashMap<String, String>().apply {
            put("blockId", blockId)
            put("blockType", blockType)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
        })
    }

    /**
     * 主页-分享点击
     */
    fun homePageDynamicBlockShareClickTrack(
        businessId: String,
        blockType: String,
        extraInfo: String,
        topicIdList:ArrayList<String>
    ) {
        // The block type is sent under the key type, next to the JSON-encoded topic list.
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_home_content_share_cli", "miaowa_homepage"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put("type", blockType)
            put("topicId",JSON.toJSONString(topicIdList))
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
        })
    }

    /**
     * 圈子-视频播放结束流出曝光
     */
    fun circleVideoPlayerEndExpose(businessId: String, extraInfo: String) {
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_postvideo", "miaowa_postvideo_overtime"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
        })
    }

    /**
     * 圈子-视频播放页面退出曝光
     */
    fun circleVideoPreviewPageOutExpose(businessId: String, from: String, extraInfo: String, playTime: Long) {
        // Page-out for the video preview; the play time is sent as its decimal text.
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_postvideo"),  HashMap<String, String>().apply {
            put("business_id", businessId)
            put("from", from)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
            put("playTime", "" + playTime)
        })
    }

    /**
     * 圈子-图片查看页面进入
     */
    fun circlePicPreviewPageInExpose(businessId: String, picUrl: String, extraInfo: String) {
        // Page-in for the picture preview; circlePicPreviewPageOutExpose sends the matching
        // page-out with the same page id.
        PetUbt.trackPageHash(PetPageEvent("miaowa_postpic"), HashMap<String, String>().apply {
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
            put("picUrl", picUrl)
            put("businessId", businessId)
        })
    }

    /**
     * 圈子-图片查看页面退出
     */
    fun circlePicPreviewPageOutExpose(businessId: String, picUrl: String, extraInfo: String, playTime: Long) {
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_postpic"), HashMap<String, String>().apply {
            put("businessId", businessId)
            put("picUrl", picUrl)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put(EXTRA_INFO, extraInfo)
            put("playTime", "" + playTime)
        })
    }

    /**
     * 圈子-评论成功浮窗埋点
     */
    fun circleCommentSuccessToastExpose(topicIdList:String,commentType:String,businessId: String, viewType: String) {
        // This event carries the trace id, so it is linked to the other events of this manager.
        PetUbt.trackExposeHash(PetExposeEvent("miaowa_app_friends", "miaowa_app_friends_comment_oktoast"), HashMap<String, String>().apply {
            put("topicId", topicIdList)
            put("comment_type", commentType)
            put("business_id", businessId)
            put("view_type",viewType)
            put(UBT_KEY_TRACE_ID, getTraceId())
        })
    }

    /**
     * 分享
     */
    fun circleShareClickTrack(businessId: String, extra_info: String,viewType:String,viewTopicId:String,tab:String,topicIdList:ArrayList<String>) {
        PetUbt.trackClickHash(PetClickEvent("miaowa_app_friends_share_cli", "miaowa_app_friends"), HashMap<String, String>().apply {
            put("business_id", businessId)
            put(EXTRA_INFO, extra_info)
            put(UBT_KEY_TRACE_ID, getTraceId())
            put("view_type", viewType)
            put("view_topicid", viewTopicId)
            put("tab",tab)
            put("topicId",JSON.toJSONString(topicIdList))
        })
    }

    //#endregion

    companion object {

        /**
         * Key under which every event of this class carries its trace id.
         */
        val UBT_KEY_TRACE_ID = "rec_trace_id" //关联Id key

        const val OP_TYPE = "opType"
        const val OP_TYPE_VALUE = "1"

        const val EXTRA_INFO = "extra_info" //额外信息key
        /**
         * The circleType values that clickTopicTypeTrack accepts.
         */
        const val CIRCLE_TYPE_TOPIC_NEW =8
        const val CIRCLE_TYPE_TOPIC_HOT =9
        const val MIAOWA_APP_INDEX_REC_TOP = "miaowa_app_index_rec_top" //推荐页内容点击
        const val MIAOWA_APP_INDEX_REC_MOMENT_TAB = "miaowa_app_index_rec_moment_tab" //动态顶部标签点击
        const val MIAOWA_APP_INDEX_REC_SUBSCRIBE = "miaowa_app_index_rec_subscribe" //首页在线人气顶部订阅点击
        const val MIAOWA_APP_INDEX_REC_LIVE_HOUSE = "miaowa_app_index_rec_live_house" //直播猫屋列表点击
        const val MIAOWA_APP_INDEX_REC_MOMENT_MY = "miaowa_app_index_rec_moment_my" //推荐页-动态直播点击
        const val MIAOWA_APP_INDEX_REC_MOMENT_ITS = "miaowa_app_index_rec_moment_its" //推荐页-动态点击卡片打开页面
        const val MIAOWA_APP_INDEX_CAT_HOUSE_DETAIL = "miaowa_app_index_cat_house_detail"  //猫屋详情点击
        const val MIAOWA_APP_SEARCH_LIST = "miaowa_app_search_list" //搜索页面点击
        const val MIAOWA_APP_INDEX_TOPIC_DETAIL_NEW = "miaowa_app_index_rec_moment_topic_new"  // 话题详情页-最新
        const val MIAOWA_APP_INDEX_TOPIC_DETAIL = "miaowa_app_index_topic_detail"  // 话题详情页
        const val MIAOWA_APP_INDEX_TOPIC_DETAIL_HOT = "miaowa_app_index_rec_moment_topic_hot"  //话题详情-热度
        const val MIAOWA_APP_INDEX_GROUP_CHAT = "miaowa_app_index_group_chat"  //轻聊群-发送信息-确定按钮
        const val MIAOWA_APP_MORE_VIDEO = "miaowa_app_more_video"  //更多视频-视频列表点击
        @JvmField
        val MIAOWA_APP_SHARE_WECHAT_FRIEND = "miaowa_app_share_wechat_friend"  //微信分享
        @JvmField
        val MIAOWA_APP_SHARE_PYQ = "miaowa_app_share_pyq"  //朋友圈分享
        const val MIAOWA_APP_INDEX_HOME_PAGE_VIDEO = "miaowa_app_index_home_page_video"  //首页跳转至更多视频页
        const val MIAOWA_APP_WECHAT_PUSH_MESSAGE_VIEWED = "miaowa_app_wechat_push_message_viewed"  //微信push触达
        const val MIAOWA_APP_INDEX_CIRCLE_CHALLENGE_TOPIC = "miaowa_friends_challengetopic"  //圈子-挑战话题
        const val MIAOWA_APP_INDEX_CHALLENGE_TOPIC = "miaowa_challengetopic"  //动态相关
        const val MIAOWA_APP_INDEX_HOME_PAGE_PICTURE = "miaowa_app_index_home_page_picture"  //首页点击图文博文

        @JvmField
        val KEY_AD_SOURCE = "key_ad_source"
        var dslFeedAdsource: String? = null

        /**
         * 各adSource对应的traceId管理对象
         */
        private val recTraceManagerMap = HashMap<String, PetRecTraceManager>()

        /**
         * Registers a new instance only when the key is non-null and not yet present. A duplicate
         * key keeps the existing instance and its trace id.
         */
        fun setRecTraceManagerMap(sourceKey: String?) {
            if (sourceKey != null && !recTraceManagerMap.containsKey(sourceKey)) {
                val petTraceManager = PetRecTraceManager()
                recTraceManagerMap[sourceKey] = petTraceManager
                // The source is stored after the insert, but still before the instance is returned
                // to anyone.
                petTraceManager.setAdSource(sourceKey)
            }
        }

        /**
         * Main lookup. It maps the key to a map entry, creates the entry on first use, and returns
         * its secondary object when one exists, so callers always get the tracker for the page
         * currently open.
         */
        fun getRecTraceManager(key: String?): PetRecTraceManager? {
            // These debug logs print the key, the map size and its whole content on every lookup.
            Logger.debug("TraceManager--> adSource=$key---" + recTraceManagerMap.size)
            Logger.debug("TraceManager--> recTraceManagerMap=$recTraceManagerMap")
            // TextUtils.isEmpty is true for both null and "", so both end up under the shared key
            // "others"; any other key is used as given.
            val source = if (TextUtils.isEmpty(key)) "others" else key ?: return null
            // Creating the entry here means the lookup below finds an instance for every non-null
            // source.
            setRecTraceManagerMap(source)
            val traceManager = recTraceManagerMap[source]
            //有二级页面时用二级页面的traceID
            return if (traceManager?.secondaryTraceObj != null) {
                // The secondary object shares the registered source but has its own trace id.
                traceManager.secondaryTraceObj
            } else {
                traceManager
            }
        }

        /**
         * Plain lookup: it never creates an entry, returns null for a null or unknown key, and
         * returns the registered instance even when a secondary one is active.
         */
        fun getRecTraceManagerByKey(key: String?): PetRecTraceManager? {
            return if (key != null) {
                recTraceManagerMap[key]
            } else {
                null
            }
        }

        /**
         * Stamps the current time on every instance in the map. Secondary objects are not in the
         * map, so they are not stamped.
         */
        fun setAllPauseTime(){
            Logger.debug("TraceManager--> 进入后台，设置pause time")
            recTraceManagerMap.forEach {
                it.value.setPauseTime()
            }
        }

        /**
         * 是否开启push提醒
         */
        fun trackEventWithPushState(isOpen: Boolean) {
            // Reports the push permission state as "1" for on and "0" for off; it is not tied to
            // any trace id.
            PetUbt.trackEventWithPoint(
                BasePointUbtEvent("openResult_app_push_state", "miaowa"),
                HashMap<String, String>().apply {
                    put("openStatus", if (isOpen) "1" else "0")
                }
            )
        }

        /**
         * 点击push customUrl 触发埋点
         */
        fun trackEventWithPoint(url: String,msgId:String) {
            // The source query parameter of the push URL becomes message_type; a URL without it
            // sends an empty string.
            val uri = Uri.parse(url)
            val type = uri.getQueryParameter("source") ?: ""
            Log.d("pet-push", "trackEventWithPoint uri = $uri type=$type msgId=$msgId time=${DateTimeUtils.format2(Date(), "yyyy-MM-dd HH:mm:ss.SSS")}")
            PetUbt.trackEventWithPoint(
                BasePointUbtEvent("triggerExpose_push_click_msg", "miaowa"),
                HashMap<String, String>().apply {
                    // The time is formatted again here, so it can be a few milliseconds later than
                    // the time in the log line above.
                    put("first_click_time", DateTimeUtils.format2(Date(), "yyyy-MM-dd HH:mm:ss.SSS"))
                    put("message_type", type)
                    put("msg_id",msgId)
                }
            )
        }

        /**
         * Same event as trackEventWithPoint, but the message type comes straight from the caller,
         * and msgId defaults to "-1" when omitted.
         */
        fun trackEventWithPointForType(source: String, msgId: String="-1") {
            Log.d("pet-push", "trackEventWithPoint source=$source msgId=$msgId time=${DateTimeUtils.format2(Date(), "yyyy-MM-dd HH:mm:ss.SSS")}")
            PetUbt.trackEventWithPoint(
                BasePointUbtEvent("triggerExpose_push_click_msg", "miaowa"),
                HashMap<String, String>().apply {
                    put("first_click_time", DateTimeUtils.format2(Date(), "yyyy-MM-dd HH:mm:ss.SSS"))
                    put("message_type", source)
                    put("msg_id",msgId)
                }
            )
        }

    }



}
