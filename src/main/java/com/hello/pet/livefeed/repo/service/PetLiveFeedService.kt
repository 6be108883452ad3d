/*
 * Declares the network calls for the pet live-feed screens as one Retrofit service interface,
 * covering configuration, preload lists, room messages, gifts, feeding, stream links,
 * subscriptions, search and analytics reports. Each method sends one request object as the JSON
 * body of a POST and returns a Retrofit Call whose payload is wrapped in HiResponse. Nothing runs
 * when a method is invoked: the caller must execute or enqueue the returned Call, and a Call can
 * run only once, so a retry needs clone(). The interface holds no state, and its methods do not
 * depend on one another or on a call order. Some payloads are typed models, while others are left
 * as Any or HashMap<String, Any?>, so the caller must interpret them.
 */
package com.hello.pet.livefeed.repo.service

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.BlockRoomDataTest
import com.hello.pet.livefeed.dataservice.model.LiveGiftTcpData
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfoRequest
import com.hello.pet.livefeed.dataservice.model.PetECExplainProductRequest
import com.hello.pet.livefeed.dataservice.model.PetECProductListRequest
import com.hello.pet.livefeed.dataservice.model.PetRecommendCatHouseData
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.dataservice.model.PetUserLiveData
import com.hello.pet.livefeed.feed.model.FeedResult
import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.hello.pet.livefeed.feed.model.UserGlobalInfo
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.hello.pet.livefeed.repo.model.FeedResultResponse
import com.hello.pet.livefeed.repo.request.BlockAnchorGiftDataRequest
import com.hello.pet.livefeed.repo.request.BlockAnchorLiveDetailDataRequest
import com.hello.pet.livefeed.repo.request.BlockConfigDataRequest
import com.hello.pet.livefeed.repo.request.BlockFeedContentRequest
import com.hello.pet.livefeed.repo.request.BlockHouseLandingCardsRequest
import com.hello.pet.livefeed.repo.request.BlockMessageDetailRequest
import com.hello.pet.livefeed.repo.request.BlockModalTriggerRequest
import com.hello.pet.livefeed.repo.request.BlockOnlineConfirmRequest
import com.hello.pet.livefeed.repo.request.BlockPreloadListRequest
import com.hello.pet.livefeed.repo.request.BlockPreloadVideoListRequest
import com.hello.pet.livefeed.repo.request.BlockRoomMessageListRequest
import com.hello.pet.livefeed.repo.request.BlockShareFoodDataRequest
import com.hello.pet.livefeed.repo.request.BlockUserReportRequest
import com.hello.pet.livefeed.repo.request.CatHouseAudioMuteRequest
import com.hello.pet.livefeed.repo.request.CatHouseDetailRequest
import com.hello.pet.livefeed.repo.request.CatHouseLiteInfoRequest
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequest
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequestV2
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest
import com.hello.pet.livefeed.repo.request.CloseUnExposureCatHouseRequest
import com.hello.pet.livefeed.repo.request.EnterLiveRoomStreamLinkRequest
import com.hello.pet.livefeed.repo.request.FeedResultRequest
import com.hello.pet.livefeed.repo.request.GlobalUserDetailRequest
import com.hello.pet.livefeed.repo.request.HomeSignEntryPointDataRequest
import com.hello.pet.livefeed.repo.request.IMGroupHomePageRequest
import com.hello.pet.livefeed.repo.request.NewBackendConfigRequest
import com.hello.pet.livefeed.repo.request.NewBackendConfigV2Request
import com.hello.pet.livefeed.repo.request.PetBlockApplyCatHeroDetailRequest
import com.hello.pet.livefeed.repo.request.PetBlockRecommendCatHouseDetailRequest
import com.hello.pet.livefeed.repo.request.PetBlockSearchContentRequest
import com.hello.pet.livefeed.repo.request.PetCloseStockFoodRequest
import com.hello.pet.livefeed.repo.request.PetFlowPictureVideoEnterRequest
import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.request.PetLaunchDataRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiftSendMsgRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiveGiftRequest
import com.hello.pet.livefeed.repo.request.PetLiveMsgVideoShareReportRequest
import com.hello.pet.livefeed.repo.request.PetLiveUnReadMsgNumberRequest
import com.hello.pet.livefeed.repo.request.PetOpenLiveCreateRequest
import com.hello.pet.livefeed.repo.request.PetPreFeedCancelRequest
import com.hello.pet.livefeed.repo.request.PetPreFeedRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveCloseRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveEnterRequest
import com.hello.pet.livefeed.repo.request.PetUserSignDataResponse
import com.hello.pet.livefeed.repo.request.ReportWatchedRequest
import com.hello.pet.livefeed.repo.request.SubscribePreloadListRequest
import com.hello.pet.livefeed.repo.request.UserCoinInfoRequest
import com.hello.pet.livefeed.repo.request.UserConfigRequest
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.livefeed.repo.request.UserFeedDataRequest
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest
import com.hello.pet.livefeed.repo.request.UserFundingOrderDetailRequest
import com.hello.pet.livefeed.repo.request.UserGlobalDataRequest
import com.hello.pet.livefeed.repo.request.UserSignDataRequest
import com.hello.pet.livefeed.repo.request.WaitSupportCatHouseRequest
import com.hello.pet.livefeed.repo.response.BlockAnchorLiveDetailResponse
import com.hello.pet.livefeed.repo.response.BlockRoomMessageListResponse
import com.hello.pet.livefeed.repo.response.GetUserConfigResponse
import com.hello.pet.livefeed.repo.response.NewConfigResponse
import com.hello.pet.livefeed.repo.response.PetBlockConfigDataResponse
import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse
import com.hello.pet.livefeed.repo.response.PetLaunchUbtResponse
import com.hello.pet.livefeed.repo.response.PetLiveUnReadMsgNumberResponse
import com.hello.pet.livefeed.repo.response.PetOpenLiveCreateResponse
import com.hello.pet.livefeed.repo.response.PetSearchContentResponse
import com.hello.pet.livefeed.repo.response.PetShareFoodHintResponse
import com.hello.pet.livefeed.repo.response.PetSignEarnCoinEntryResponse
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import com.hello.pet.livefeed.repo.response.RechargeSurchargesResp
import com.cytavel.networking.http.core.HiResponse

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 接口统一写在这里
 */
interface PetLiveFeedService {

    /**
     * 猫粮试吃卖货模块,商品列表查询请求
     */
    @POST
    @MustLogin
    fun fetchPetECProductList(@Body request: PetECProductListRequest): Call<HiResponse<PetECBlockInfo>>

    /**
     * 猫粮试吃卖货模块,讲解列表查询请求
     */
    @POST
    @MustLogin
    fun fetchPetECBlockInfo(@Body request: PetECBlockInfoRequest): Call<HiResponse<PetECBlockInfo>>

    /**
     * 猫粮试吃卖货模块,开始和结束讲解请求
     */
    @POST
    @MustLogin
    fun fetchPetECExplainProduct(@Body request: PetECExplainProductRequest): Call<HiResponse<PetECBlockInfo>>


    /**
     * 主页-登入老配置
     */
    @POST
    fun fetchUserConfig(@Body request: UserConfigRequest): Call<HiResponse<GetUserConfigResponse>>

    /**
     * The converter decodes the payload as a map from string keys to lists of NewConfigResponse,
     * so each key groups several config entries. The keys come from the server response, so a
     * lookup for a key that was not sent returns null rather than an empty list.
     */
    @POST
    fun fetchNewBackendConfig(@Body request: NewBackendConfigRequest): Call<HiResponse<HashMap<String, List<NewConfigResponse>>>>

    /**
     * 主页-获取未读消息数
     */
    @POST
    @MustLogin
    fun fetchPetLiveUnreadMsgNumber(@Body request: PetLiveUnReadMsgNumberRequest): Call<HiResponse<PetLiveUnReadMsgNumberResponse>>

    /**
     * Unlike fetchNewBackendConfig, each value here is an untyped Any?, so callers must check and
     * cast every value themselves. A JSON object nested under a key is not bound to a model class;
     * with a Gson-style converter it typically arrives as a nested map.
     */
    @POST
    fun fetchNewBackendConfigV2(@Body request: NewBackendConfigV2Request): Call<HiResponse<HashMap<String, Any?>>>

    /**
     * Shares its request type with fetchSubscribePreloadTestList and differs only in the declared
     * element type. Retrofit passes the generic return type to the converter, which is why these
     * rows are parsed as BlockRoomData.
     */
    @POST
    fun fetchSubscribePreloadList(@Body request: SubscribePreloadListRequest): Call<HiResponse<List<BlockRoomData>>>

    /**
     * Uses the same request as fetchSubscribePreloadList, but the rows are decoded into
     * BlockRoomDataTest instead. Changing either element type changes only how the response body
     * is parsed, not what is sent.
     */
    @POST
    fun fetchSubscribePreloadTestList(@Body request: SubscribePreloadListRequest): Call<HiResponse<List<BlockRoomDataTest>>>

    /**
     * The payload is an untyped map, so the caller reads keys by name. A field that is absent from
     * the response shows up as a null lookup, not as a parse error.
     */
    @POST
    fun submitBlockUserReport(@Body request: BlockUserReportRequest): Call<HiResponse<HashMap<String, Any?>>>

    /**
     * Returns the same untyped map shape as the report call, so any decision about showing a modal
     * has to be read from map keys by the caller.
     */
    @POST
    fun fetchBlockModalTrigger(@Body request: BlockModalTriggerRequest): Call<HiResponse<HashMap<String, Any?>>>

    /**
     * Untyped map payload: the caller must cast the group home-page fields, and renaming a server
     * field silently yields null here instead of failing at compile time.
     */
    @POST
    fun fetchIMGroupHomePage(@Body request: IMGroupHomePageRequest): Call<HiResponse<HashMap<String, Any?>>>

    @POST
    @MustLogin
    fun fetchBlockFeedContent(@Body request: BlockFeedContentRequest): Call<HiResponse<HashMap<String, Any?>>>

    /**
     * Search results are bound to PetSearchContentResponse, so adding fields to that model is
     * enough to read new server fields.
     */
    @POST
    fun searchPetBlockContent(@Body request: PetBlockSearchContentRequest): Call<HiResponse<PetSearchContentResponse>>

    /**
     * Returns a typed PetRecommendCatHouseData, unlike fetchCatHouseDetail, which leaves its
     * payload as Any.
     */
    @POST
    fun fetchPetBlockRecommendCatHouseDetail(@Body request: PetBlockRecommendCatHouseDetailRequest): Call<HiResponse<PetRecommendCatHouseData>>

    /**
     * The payload is Any, so only the HiResponse wrapper is modelled and any body the server
     * returns is not mapped to a class.
     */
    @POST
    fun sendPetLiveGiftMessage(@Body request: PetLiveGiftSendMsgRequest): Call<HiResponse<Any>>

    /**
     * Fire-and-report call whose payload type is Any. A caller that enqueues it still has to
     * handle the failure callback, because a Call never throws on enqueue.
     */
    @POST
    fun reportWatched(@Body request: ReportWatchedRequest): Call<HiResponse<Any>>

    /**
     * Launch data is decoded into PetLaunchUbtResponse, separate from the config calls above.
     */
    @POST
    fun fetchPetLaunchData(@Body request: PetLaunchDataRequest): Call<HiResponse<PetLaunchUbtResponse>>

    @POST
    @MustLogin
    fun fetchUserSignData(@Body request: UserSignDataRequest): Call<HiResponse<PetUserSignDataResponse>>

    /**
     * The payload is Any, so a caller can learn only what the HiResponse wrapper carries about
     * whether the confirmation succeeded.
     */
    @POST
    fun fetchBlockOnlineConfirm(@Body request: BlockOnlineConfirmRequest): Call<HiResponse<Any>>

    /*用户初始化*/
    @POST
    @MustLogin
    fun fetchUserGlobalData(@Body request: UserGlobalDataRequest): Call<HiResponse<UserGlobalInfo>>

    //    喂食
    @POST
    fun feedUserCatFood(@Body request: UserFeedCatFoodRequest): Call<HiResponse<FeedResult>>


    //喂养
    @POST
    fun feedUserData(@Body request: UserFeedDataRequest): Call<HiResponse<Any>>

    /*猫猫首页上方猫币精灵部分数据获取*/
    @POST
    fun fetchUserCoinInfo(@Body request: UserCoinInfoRequest): Call<HiResponse<UserCoinInfo>>

    /**
     * 直播间详情
     */
    @POST
    fun fetchCatHouseDetail(@Body request: CatHouseDetailRequest): Call<HiResponse<Any>>

    /**
     * 直播间详情lite
     */
    @POST
    fun fetchCatHouseLiteInfo(@Body request: CatHouseLiteInfoRequest): Call<HiResponse<Any>>

    /**
     * 开播
     */
    @POST
    fun createPetOpenLive(@Body request: PetOpenLiveCreateRequest): Call<HiResponse<PetOpenLiveCreateResponse>>

    /**
     * 发送消息
     */
    @POST
    @MustLogin
    fun sendCatHouseMessage(@Body request: CatHouseSendMessageRequest): Call<HiResponse<PetCatHouseSendMessageResponse>>

    /*获取流链接*/
    @POST
    fun fetchCatHouseStreamLink(@Body request: CatHouseStreamLinkRequest): Call<HiResponse<String>>

    /**
     * Returns the structured PetStreamLinkV2Data instead of the bare String given by
     * fetchCatHouseStreamLink. fetchEnterLiveRoomStreamLink declares the same payload type, so
     * code that handles one result can handle the other.
     */
    @POST
    fun fetchCatHouseStreamLinkV2(@Body request: CatHouseStreamLinkRequestV2): Call<HiResponse<PetStreamLinkV2Data>>

    /**
     * 礼物信息流
     */
    @POST
    fun fetchBlockAnchorGiftData(@Body request: BlockAnchorGiftDataRequest): Call<HiResponse<LiveGiftTcpData>>

    /**
     * 直播信息流
     */
    @POST
    fun fetchBlockAnchorLiveDetailData(@Body request: BlockAnchorLiveDetailDataRequest): Call<HiResponse<BlockAnchorLiveDetailResponse>>

    /**
     * 发礼物
     */
    @POST
    fun givePetLiveGift(@Body request: PetLiveGiveGiftRequest): Call<HiResponse<Any>>

    /**
     * 消息列表
     */
    @POST
    fun fetchBlockRoomMessageList(@Body request: BlockRoomMessageListRequest): Call<HiResponse<BlockRoomMessageListResponse>>

    /**
     * 消息详情获取
     */
    @POST
    fun fetchBlockMessageDetail(@Body request: BlockMessageDetailRequest): Call<HiResponse<BlockChatMessageItemData>>

    /**
     * 主页配置
     */
    @POST
    fun fetchBlockConfigData(@Body request: BlockConfigDataRequest): Call<HiResponse<PetBlockConfigDataResponse>>

    /**
     * 预加载列表
     */
    @POST
    fun fetchBlockPreloadList(@Body request: BlockPreloadListRequest): Call<HiResponse<List<BlockRoomData>>>

    /**
     * 关闭未曝光的猫舍
     */
    @POST
    fun closeUnExposureCatHouse(@Body request: CloseUnExposureCatHouseRequest): Call<HiResponse<Any>>

    /**
     * 关播
     */
    @POST
    fun closePetUserLive(@Body request: PetUserLiveCloseRequest): Call<HiResponse<PetUserLiveCloseResponse>>

    /**
     * 预加载视频列表
     */
    @POST
    fun fetchBlockPreloadVideoList(@Body request: BlockPreloadVideoListRequest): Call<HiResponse<List<BlockRoomData>>>

    /**
     * 预喂食
     */
    @POST
    fun preFeedPet(@Body request: PetPreFeedRequest): Call<HiResponse<Any>>

    /**
     * 取消预喂食
     */
    @POST
    fun cancelPetPreFeed(@Body request: PetPreFeedCancelRequest): Call<HiResponse<Any>>

    /**
     * 进入直播间
     */
    @POST
    fun enterPetUserLive(@Body request: PetUserLiveEnterRequest): Call<HiResponse<PetUserLiveData>>

    /**
     * Although the method name is about waiting for support, the payload is bound to
     * RechargeSurchargesResp, so that model's fields define what the caller can read.
     */
    @POST
    fun waitSupportCatHouse(@Body request: WaitSupportCatHouseRequest): Call<HiResponse<RechargeSurchargesResp>>

    //订单详情
    @POST
    fun fetchUserFundingOrderDetail(@Body request: UserFundingOrderDetailRequest): Call<HiResponse<PetUserFundingDetail>>

    /**
     * A companion to fetchUserFundingOrderDetail: both take a request and return a typed detail
     * model, PetUserFeedDetail here and PetUserFundingDetail there.
     */
    @POST
    fun fetchUserFeedDetail(@Body request: UserFeedDetailRequest): Call<HiResponse<PetUserFeedDetail>>

    //进入直播间获取流链接
    @POST
    fun fetchEnterLiveRoomStreamLink(@Body request: EnterLiveRoomStreamLinkRequest): Call<HiResponse<PetStreamLinkV2Data>>

    //上报视频分享
    @POST
    @MustLogin
    fun reportPetLiveMsgVideoShare(@Body request: PetLiveMsgVideoShareReportRequest): Call<HiResponse<Any>>

    /**
     * Returns FeedResultResponse from the repo model package, which is a different type from the
     * FeedResult returned by feedUserCatFood, so the two results cannot be swapped.
     */
    @POST
    fun fetchFeedResult(@Body request: FeedResultRequest): Call<HiResponse<FeedResultResponse>>

    /**
     * The payload is a plain String. Any structure inside it must be parsed by the caller, and a
     * null data field arrives as a null string.
     */
    @POST
    fun closePetStockFood(@Body request: PetCloseStockFoodRequest): Call<HiResponse<String>>

    //关注/取关接口
    @POST
    fun subscribeCatHouse(@Body request: CatHouseSubscribeRequest): Call<HiResponse<Any>>

    //分享喂食提示
    @POST
    @MustLogin
    fun fetchBlockShareFoodData(@Body request: BlockShareFoodDataRequest): Call<HiResponse<PetShareFoodHintResponse>>

    //通用上报
    @POST
    fun reportPetGeneral(@Body request: PetGeneralReportRequest): Call<HiResponse<Any>>

    //进入图片视频流
    @POST
    fun enterPetFlowPictureVideo(@Body request: PetFlowPictureVideoEnterRequest): Call<HiResponse<Any>>

    //上报live feed过来的埋点
    @POST
    fun reportPetGeneralFlow(@Body request: PetGeneralFlowReportRequest): Call<HiResponse<Any>>

    //开启/关闭直播间音频
    @POST
    fun setCatHouseAudioMute(@Body request: CatHouseAudioMuteRequest): Call<HiResponse<Any>>

    //活动签到入口
    @POST
    fun fetchHomeSignEntryPointData(@Body request: HomeSignEntryPointDataRequest): Call<HiResponse<PetSignEarnCoinEntryResponse>>

    //获取全局用户详情
    @POST
    @MustLogin
    fun fetchGlobalUserDetail(@Body request: GlobalUserDetailRequest): Call<HiResponse<Any>>

    /**
     * Landing cards come back as a list of BlockLandingCardItem. An empty JSON array gives an
     * empty list, while a missing data field depends on how HiResponse is decoded.
     */
    @POST
    fun fetchBlockHouseLandingCards(@Body request: BlockHouseLandingCardsRequest): Call<HiResponse<List<BlockLandingCardItem>>>

    //领喵喵卡详情
    @POST
    fun fetchPetBlockApplyCatHeroDetail(@Body request: PetBlockApplyCatHeroDetailRequest): Call<HiResponse<PetBlockApplyCatHeroDetail>>
}
