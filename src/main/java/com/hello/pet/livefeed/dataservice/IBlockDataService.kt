package com.hello.pet.livefeed.dataservice

import android.content.Context
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.GoPositionStatus
import com.hello.pet.livefeed.dataservice.model.LiveGiftTcpData
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.hello.pet.livefeed.dataservice.model.PetUserLiveData
import com.hello.pet.livefeed.repo.request.BlockAnchorGiftDataRequest
import com.hello.pet.livefeed.repo.request.BlockAnchorLiveDetailDataRequest
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiftSendMsgRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiveGiftRequest
import com.hello.pet.livefeed.repo.request.PetOpenLiveCreateRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveCloseRequest
import com.hello.pet.livefeed.repo.request.PetUserLiveEnterRequest
import com.hello.pet.livefeed.repo.response.BlockAnchorLiveDetailResponse
import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse
import com.hello.pet.livefeed.repo.response.PetOpenLiveCreateResponse
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse

/**
 * 猫屋 - 数据接口定义
 */
interface IBlockDataService {

    /**
     * Reads the signed-in user and device ids for the next requests.
     */
    fun loadRoomList(context: Context)

    /**
     * Sets the recommend tag the list is filtered by.
     */
    fun setRecommendTagId(tagId: String?)

    /**
     * Returns the rooms as a MutableList, so callers can change the list in place.
     */
    fun getRoomList(): List<BlockRoomData>
    /**
     * Index into the list returned by getRoomList.
     */
    fun getRoomIndex(): Int
    /**
     * Room count, to be read alongside getRoomList and getRoomIndex.
     */
    fun getRoomCount(): Int


    /**
     * 检查房间状态
     *
     * @param data 猫屋房间数据
     * @param type 查询状态的类型
     * @param callback 回调函数，result -- 查询状态是否成功； state -- 房间状态  ，msg -- 异常信息
     *                 counts - 轮询的次数
     */
    fun checkRoomStatus(data: BlockRoomData?, type: Int?, callback: ((isSuccess: Boolean, state: String, msg: String, counts: Int) -> Unit)?)

    /**
     * 获取房间全部数据
     * @param context 上下文
     * @param callback 成功回调 - 数据回调，这里是一个数组
     */
    fun loadRoomListForContext(context: Context, callback: (PetLoadingState, List<BlockRoomData>?) -> Unit)

    /**
     * 获取房间列表数据
     *
     * @param context 上下文
     * @param args 获取数据的参数
     * @param callback 数据接口返回结果
     * @return Unit
     */
    fun loadRoomListWithParams(
        context: Context,
        args: HashMap<String, String>,
        callback: (PetLoadingState, List<BlockRoomData>?) -> Unit
    )

    /**
     * 通过接口获取全部直播间和直播间对象
     *
     * @param callback 直播间返回结果，返回List对象
     */
    fun loadAllRooms(callback: (PetLoadingState, List<BlockRoomData>?) -> Unit)

    /**
     * Same callback shape as loadAllRooms: a loading state and a list that may be null.
     */
    fun loadRoomOverview(callback: (PetLoadingState, List<BlockRoomData>?) -> Unit)

    /**
     * 通过参数获取直播间数据
     *
     * @param args 数据请求参数
     * @param callback 直播间结果，返回List对象
     */
    fun loadRoomListByParams(args: HashMap<String, String>?, callback: (PetLoadingState, List<BlockRoomData>?) -> Unit)

    /**
     * 更新房间状态->刷新状态
     * @param data BlockRoomData 直播间数据
     * @param delay Int 请求延迟，毫秒
     * @param callback (PetLoadingState, BlockRoomData?) -> Unit 回调
     */
    fun refresh(data: BlockRoomData?, delay: Int = 0, callback: (PetLoadingState, BlockRoomData?) -> Unit)

    /**
     * 获取加载状态
     */
    fun getLoadingState(): PetLoadingState

    /**
     * 加载房间子数据
     */
    fun loadRoomSubData(data: BlockRoomData?, callback: ((PetRoomSubDataType, Any?) -> Unit)?)

    /**
     * 按位置加载房间子数据
     */
    fun loadRoomSubDataAt(position: Int, callback: ((PetRoomSubDataType, Any?) -> Unit)?)


    /**
     * 加载后台获取聊天记录
     *   包括进入房间时，猫爬架消息 以及 重连后的消息回拉
     */
    fun loadChatMessage(roomId: String, callback: (PetLoadingState, BlockChatMessageItemData?) -> Unit)

    /**
     * 加载聊天记录
     */
    fun loadChatHistory(data: BlockRoomData?, callback: (PetLoadingState, List<BlockChatMessageItemData>?) -> Unit)

    /**
     * 清除当前房间数据
     */
    fun leaveBlock(roomId: String?, userId: String?, streamType: Int, isRemoveRoomId : Boolean = false, flv : String? = null)
    /**
     * The callback gets a success flag, a message and a response that may be null.
     */
    fun createOpenLive(request: PetOpenLiveCreateRequest, callback: ((Boolean, String?, PetOpenLiveCreateResponse?) -> Unit))
    /**
     * The callback gets a flag, an error message and live data that may be null.
     */
    fun enterUserLive(request: PetUserLiveEnterRequest, callback: (flag: Boolean, errorMsg: String?, data: PetUserLiveData?) -> Unit)
    /**
     * The callback gets a success flag, a message and a close response that may be null.
     */
    fun closeUserLive(request: PetUserLiveCloseRequest, callback: (isSuccess: Boolean, msg: String?, data: PetUserLiveCloseResponse?) -> Unit)
    /**
     * The callback gets a success flag and a detail response that may be null.
     */
    fun requestAnchorLiveDetail(request: BlockAnchorLiveDetailDataRequest, callback: ((Boolean, BlockAnchorLiveDetailResponse?) -> Unit))
    /**
     * 请求流链接
     * @param roomId String 房间ID
     * @param type Int? 类型
     * @param callback (Boolean, PetStreamLinkV2Data?) -> Unit 回调
     */
    fun requestStreamLink(
        roomId: String, type : Int?, callback: (Boolean, PetStreamLinkV2Data?) -> Unit
    )
    /**
     * The callback result is typed Any?, so callers must check its type before use.
     */
    fun notifyStreamLink(roomId: String, type : Int?, callback: ((Any?) -> Unit)?)

    /**
     * 设置正在播放状态
     */
    fun setPlaying(isPlaying: Boolean)

    /**
     * 通过接口修改猫屋状态
     */
    fun updatePlaying(isPlaying: Boolean, callback: ((Any?) -> Unit))


    /**
     * 查询互动时是否在发车
     */
    fun getGoPositionStatus(roomId: Int): GoPositionStatus?

    /**
     * 发送猫屋弹幕
     */
    fun sendCatHouseMessage(request: CatHouseSendMessageRequest, callback: ((Boolean, PetCatHouseSendMessageResponse?) -> Unit))

    /**
     * 重新发送猫屋弹幕
     */
    fun retrySendCatHouseMessage(request: CatHouseSendMessageRequest, callback: ((Boolean, PetCatHouseSendMessageResponse?) -> Unit))

    /**
     * 初始化数据加载
     *
     * @param context 上下文
     */
    fun startService(context: Context)


    /**
     * 发送礼物消息
     */
    fun sendLiveGiftMessage(request: PetLiveGiftSendMsgRequest, callback: ((Any?) -> Unit)?)
    /**
     * The gift result comes back as Any?, so callers must check its type.
     */
    fun giveLiveGift(request: PetLiveGiveGiftRequest, callback: (Any?) -> Unit)
    /**
     * The callback gets a success flag and gift data that may be null.
     */
    fun requestAnchorGift(request: BlockAnchorGiftDataRequest, callback: (Boolean, LiveGiftTcpData?) -> Unit)
    /**
     * Only a success flag is reported back.
     */
    fun reportFlow(request: PetGeneralFlowReportRequest, callback: (Boolean) -> Unit)
    /**
     * Only a success flag is reported back, as with reportFlow.
     */
    fun report(request: PetGeneralReportRequest, callback: (Boolean) -> Unit)

    /**
     * 取消预喂猫
     * @param roomId String?
     */
    fun preFeedCancel(roomId: String, callback: ((Any?) -> Unit)? = null)

    /**
     * 获取房间后台数量
     * @param roomId String
     * @param callback (Boolean, Int) -> Unit
     */
    fun queryRoomCount(roomId: String, callback: (Boolean, Int) -> Unit)

    /**
     * 获取房间后台状态
     * @param roomId String
     * @param callback (Any?) -> Unit
     */
    fun queryRoomState(roomId: String, callback: (Any?) -> Unit)

    /**
     * 上报
     *
     * @param roomId 房间ID
     * @param eventType 事件类别
     * @param tabType tab类型
     * @param clickType 点击类型
     * @param iconInfo 礼物信息
     */
    fun reportEvent(roomId: String, eventType: Int, tabType: Int, clickType: Int, iconInfo: String?)

    /**
     * 通过给后台发送信号，清除房间数据。
     */
    fun cancelRoomTask(roomId: String, callback: (Any?) -> Unit)

    /**
     * 清除房间数据。
     */
    fun clearRooms()

    /**
     * 修改某一个房间字段
     * @param roomId String
     * @param value String
     */
    fun updateRoomField(roomId: String?, value: String?)

    /**
     * Separate from stopService, which takes a Context.
     */
    fun release()
}
