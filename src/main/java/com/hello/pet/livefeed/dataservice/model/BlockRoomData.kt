/*
 * Models one feed block read from JSON by Jackson and derives from its fields the view type,
 * identity keys, subscription state and reporting values. Unknown JSON keys are ignored.
 * Properties declared in the class body are not constructor parameters, so data-class equals,
 * hashCode and copy leave them out. fetchBlockType prefers templateKey and falls back to a mapping
 * on streamType, type and advert type. Several getters prefer a non-null value nested in
 * catHouseDetail over the matching top-level field.
 */
package com.hello.pet.livefeed.dataservice.model

import android.text.TextUtils
import com.hello.pet.livefeed.base.IBlockModel
import com.hello.pet.support.entity.PetSubscriptionInfo
import com.cytavel.publicbundle.logger.Logger
import java.util.HashMap
import java.util.UUID
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BlockRoomData constructor(
    var catHouseId: String = "",
    var businessId: String = "",
    var catHouseName: String = "",//猫舍名称
    var extra_info: String? = null,
    var blockCode: String = "",
    var advertType: String = "",//猫舍分屏banner
    var streamLink: String = "", //猫舍推流地址 rtmp
    var streamLinkType: Int? = null, //猫舍推流链接类型 1 -> 普通rtmp；2->主播端实时流
    var streamIndex: Int = 1,//摄像头的顺序，从1开始
    var available: Boolean? = null, //设备是否超时
    var streamType: Int = 0,//设备是否是定制 0 -> 非定制，1-> 非111定制，2-> 111定制(事件流)
    var type: Int = 0,//1 -> 直播，3 -> 用户动态
    var onlineNum: Int = 0,
    var advert: BlockAdvertData? = null,
    var messageList: ArrayList<BlockChatMessageItemData>? = null,
    var catHouseDetail: CatHouseDetail? = null,
    var feedDetail: PetUserFeedDetail? = null,
    var feedDynamicData: UserFeedDynamicData? = null,
    var fundingDetail: PetUserFundingDetail? = null,
    var applyCatHeroDetail: PetBlockApplyCatHeroDetail? = null,
    var recommendCatHouseDetail: PetRecommendCatHouseData? = null,
    var avatarList: ArrayList<String>? = null,
    var subscribeNum: Int? = null,
    var angleOfView: String = "",
    var floatingView: PetSubscriptionInfo? = null,//悬浮组件
    var rec_info: String? = null,
    var reportMap: PetReportMap? = null,
    var subscribeFlag: Boolean? = null,
    /**
     * 是否展示操作按钮
     */
    @get:JsonProperty("isOperationShow")
    var isOperationShow: Int? = null,
    /**
     * im组信息
     */
    @Suppress("kotlin:S1874")//忽略lint问题
    var groupInfos: List<IMGroupInfo>? = null,
    /**
     * 轮播内容
     */
    var carouselList: List<CarouseList>? = null,

    var templateKey: String? = null,

    var blockData: BlockData? = null,

    var tcpAnchorData: BlockChatMessageItemData? = null,//无sei模式下的公布数据
    /**
     * 直播得的，事件化标签
     */
    var userLiveData: PetUserLiveData? = null,//直播过程中的信息
    /**
     * 猫舍举报子模块
     */
    var reportFlag: Boolean = false,
    var reportData: BlockRoomReportData? = null,
    /**
     * 用户日记
     */
    var catName: String? = null,//用户日记猫咪名字
    var catPictureUrl: String? = null,//用户日记猫咪头像
    var intimacyLevelUrl: String? = null,//用户日记亲密度url
    var intimacyLevelNum: Int? = -1, //用户日记亲密度等级
    var catAvatar: String? = null,
    var catArchiveId: String? = null,
    //电商广告数据
    var petECAdDetail: PetECBlockInfo? = null,
    //近期猫屋预订数
    var catHouseSubscribeCount: Int? = null
) : IBlockModel {

    var anchorType: String? = null//日记类型

    var newLandingFlag = false
    var petMockVideoMessageData: PetMockVideoMessageData? = null//判定是否要播放对应的模拟页面
    var position: Int = 0 //获取到当前UI刷新位置
    var recommendTagId: String? = null //推荐分区id
    // A fresh random value is generated for every instance, including each one made by copy(). It
    // is therefore only a per-object identity, used by uniqueKey as its last fallback.
    var uniqueID = UUID.randomUUID().toString()//记录全局唯一ID

    //被TCP抛出的在线人数
    @Volatile
    var onlineMumberUpdateByTcp: Int = -1

    /**
     * 只拷贝服务器的数据，运营添加的数据不需要进行拷贝
     */
    fun copyStaticRoomData(from: BlockRoomData?) {
        // A null source does nothing. Only three fields are assigned, and messageList and advert
        // become the same instances as the source's, not copies.
        if (from != null) {
            onlineNum = from.onlineNum
            messageList = from.messageList
            advert = from.advert
        }
    }

    fun fetchIsOperateStatus(): Boolean {
        // The nested flag decides whenever it is non-null. For example,
        // catHouseDetail.operationShow = 0 with isOperationShow = 1 gives false.
        return if (catHouseDetail?.operationShow != null) catHouseDetail?.operationShow == 1 else isOperationShow == 1
    }

    // The branch order matters: streamType 2 is checked before type. A type 5 block with
    // streamType 2 yields 5, not an advert code. Type 5 with advertType 8 yields 1002, and type 4
    // falls to 3.
    private fun oldFetchType(): Int {
        return when {
            streamType == 2 -> 5//来只鸦
            type == 5 -> {
                if (advert?.advertType == 4) {
                    1000
                } else if (advert?.advertType == 8) {
                    1002
                } else {
                    4
                }
            }
            type == 2 -> 2//猫动态
            type == 3 -> 1
            type == 1 || type == 0 -> 0//猫舍
            else -> 3
        }
    }

    override fun fetchBlockType(): Int {
        // isEmpty treats null and "" alike, so only those two values use the legacy mapping. Any
        // other unrecognised key maps to 0 instead.
        return if (TextUtils.isEmpty(templateKey)) oldFetchType() else {
            //1000为自定义
            when (templateKey) {
                "catHouse" -> 0
                "userFeedVideo" -> 1
                "userFeedPicture" -> 2
                "crow" -> 3
                "catAdvert" -> 4
                "subRecommendCatHouse" -> 5
                "eCommercialLive" -> 6
                "commercialAdvertisement" -> 1002
                "eCommerceAdvertising" -> 1003
                "applyCatHouse" -> 1000
                "recommendOfSubCatHouse" -> 1001
                else -> 0
            }
        }
    }

    val isLiveBlock get() = type == 1

    val localBlockId: String get() {
        // Type 6 takes the id from blockData, or "" when blockData or its id is missing. Every
        // type other than 1 and 6 uses businessId.
        if (type == 6) return blockData?.id ?: ""
        return if (type == 1) catHouseId else {
            businessId
        }
    }

    // streamIndex counts from 1, so this is true for 1, 4 and 7 and false for 2, 3 and 5.
    fun isTopCameraVisible(): Boolean = streamIndex % 3 == 1


    val subscribe: Boolean
        get() {
            Logger.debugWithTag(
                "订阅状态",
                "liteinfo---${catHouseDetail?.liteInfo?.isSubscribe}---detail---${catHouseDetail?.isSubscribe}--原始数据-$subscribeFlag"
            )
            // The first non-null value wins: liteInfo first, then catHouseDetail, then the
            // top-level flag, and false when all three are null.
            return catHouseDetail?.liteInfo?.isSubscribe ?: catHouseDetail?.isSubscribe ?: subscribeFlag ?: false
        }

    fun fetchSubscribe(): String = if (subscribe) "1" else "0"

    // A non-null nested count wins even when it is 0. Otherwise subscribeNum is used, and 0 if
    // that is also null.
    fun getCatHouseSubscribeCount(): Int = if (catHouseDetail?.subscribeCount != null) catHouseDetail?.subscribeCount
        ?: 0 else subscribeNum ?: 0

    // The template check comes before the type checks, so a type 1 block with this template still
    // keys on businessId. Any other type falls back to uniqueID, so two instances of the same
    // block get different keys.
    val uniqueKey: String get() = if (templateKey == "recommendOfSubCatHouse") {
        businessId
    } else if (type == 1) {
        catHouseId
    } else if (type == 6) {
        blockData?.id ?: ""
    } else {
        uniqueID
    }

    // A new map is built on each call. Missing anchor data gives empty strings for state and
    // streamer rather than leaving those keys out.
    fun fetchAnchorInfoMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["state"] = tcpAnchorData?.status?.toString() ?: ""
        map["streamer"] = tcpAnchorData?.anchorId ?: ""
        map["cat_house_id"] = catHouseId
        return map
    }
}
