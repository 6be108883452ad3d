/*
 * Builds display text for cat-house chat messages and passes incoming messages on to registered
 * listeners. The companion helpers rewrite feed messages (messageType 1) through buildFeedText
 * with catType 0, so their text always comes from the 猫粮 branch. The shared instance registers a
 * TCP broadcast receiver once in init. It keeps a listener list that dispatchMessage and
 * dispatchMessages walk in order. sendDelayedMessages copies the last message of a type-1 room and
 * feeds it back through the given callback, once as a combine item and once as a plain item.
 */
package com.hello.pet.livefeed.dataservice.chat

import android.content.Context
import android.os.Handler
import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.receiver.CatHouseTCPReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.publicbundle.logger.Logger

/**
 * 猫屋 - 聊天信息管理类
 */
class CatHouseChatManager {

    companion object {
        const val DEBUG = false
        /**
         * Also used as the lock in appendMessages, which only makes appendMessages calls exclusive
         * with each other.
         */
        val instance: CatHouseChatManager = CatHouseChatManager()

        /**
         * 追加消息，处理投喂消息文案
         */
        fun appendMessages(srcMsgList: ArrayList<BlockChatMessageItemData>, appendMsgList: ArrayList<BlockChatMessageItemData>) {
            synchronized (instance) {
                for (msg in appendMsgList) {
                    // Type 10 gets a fixed text. Type 1 has feedType reset to 0 and its text
                    // rebuilt just below.
                    if(msg.messageType == 1){
                        msg.feedType = 0
                    }else if(msg.messageType == 10){
                        msg.message = "投喂了1次冻干"
                    }
                    if(msg.messageType == 1){
                        // Example: feedQuantity 30 with no full-count text gives "投喂了3次猫粮(约30克)".
                        msg.message = buildFeedText(0, msg.feedQuantity, msg.feedCatFullCountMessage)
                    }
                    srcMsgList.add(msg)
                }
            }
        }

        /**
         * 裹住消息
         */
        fun wrapMessage(msg: BlockChatMessageItemData) : List<BlockChatMessageItemData> {
            val list = mutableListOf<BlockChatMessageItemData>()
            if(msg.messageType == 1){
                msg.message = buildFeedText(0, msg.feedQuantity, msg.feedCatFullCountMessage)
            }
            list.add(msg)
            return list
        }

        /**
         * 进入房间时，原有消息为空才使用新消息列表
         */
        fun mergeMessageLists(_srcMsgList: ArrayList<BlockChatMessageItemData>?, newMessageList: ArrayList<BlockChatMessageItemData>): ArrayList<BlockChatMessageItemData>? {

            // 进入房间的时候，没有消息，不需要进行合并
            if(_srcMsgList == null || _srcMsgList.isEmpty()){
                // Hands back newMessageList itself, not a copy. A null result tells the caller
                // that the existing non-empty list was kept and nothing was merged.
                return newMessageList
            }

            return null
        }

        /**
         * Skips the socket control types onopen, emptyPlatePrompt and outCatHouse, and also skips
         * feed messages flagged as combined. Every other non-null message is appended.
         */
        private fun addMessage( list: ArrayList<BlockChatMessageItemData>,
                                data : BlockChatMessageItemData? ){
            data?.let{
                if (it.sockettype == "onopen" ||
                    it.sockettype == "emptyPlatePrompt" ||
                    it.sockettype == "outCatHouse") {
                    return
                }

                //合并消息不显示
                if(it.messageType == 1 && (it.messageType == 1 && it.isCombineMessage)){
                    return
                }

                Logger.debugWithTag("chat", "add new message to list socket type = ${it.sockettype} type ${it.messageType}, ${it.message}, iscombine = ${it.isCombineMessage}, name = ${it.nickname}")
                list.add(it)
            }
        }

        /**
         * 处理socket消息，投喂消息生成文案
         * @param srcMsgList
         * @param appendMsg
         * @param isCombine
         * @return
         */
        fun processMessage( srcMsgList: ArrayList<BlockChatMessageItemData>,
                            appendMsg: BlockChatMessageItemData,
                            isCombine: Boolean = false): BlockChatMessageItemData? {
            // Changes appendMsg in place and returns the same object, so the result is never null
            // even though the type allows it.
            if (appendMsg.messageType == 1) {
                appendMsg.message = buildFeedText(0, appendMsg.feedQuantity, appendMsg.feedCatFullCountMessage)
            }
            return appendMsg
        }

        /**
         * 创建投喂信息
         */
        private fun buildFeedText(catType: Int, quantity: Int, fullCountMessage: String?): String {
            // A non-zero catType switches to 冻干 with a grams-only text. In both branches a
            // non-empty fullCountMessage replaces the built text.
            var foodType = "猫粮"
            val feedType = catType
            if (feedType != 0) {
                foodType = "冻干"
            }

            return when (foodType) {
                "冻干" -> {
                    if (fullCountMessage.isNullOrEmpty()) {
                        "投喂了" + quantity + "克" + foodType
                    } else {
                        fullCountMessage
                    }
                }
                else -> {
                    if (fullCountMessage.isNullOrEmpty()) {
                        "投喂了" + quantity / 10 + "次" + foodType + "(约" + quantity + "克" + ")"
                    } else {
                        fullCountMessage
                    }
                }
            }

        }
    }

    /**
     * Set only by init, where it also serves as the already-initialised flag.
     */
    private var appContext: Context? = null
    private var tcpReceiver: CatHouseTCPReceiver? = null

    /**
     * A plain ArrayList with no locking, so listeners should not add or remove themselves from
     * inside onNewMessage while a dispatch is iterating.
     */
    private val callbacks = ArrayList<ICatHouseChatMessage>()

    /**
     * 初始化，注册TCP消息广播接收
     */
    fun init(context: Context) {
        // A repeated init returns early, so the receiver is registered only once per process.
        if(appContext != null) return
        appContext = context.applicationContext

        // 接收广播
        tcpReceiver = CatHouseTCPReceiver()
        BroadcastUtils.registerDefaultReceiver(context, tcpReceiver!!)
    }


    /**
     * 发送历史消息
     * @param msgList
     */
    fun dispatchMessages(msgList: MutableList<BlockChatMessageItemData>) {
        // Each message reaches every listener before the next message is sent, which keeps history
        // in order for all listeners.
        for(msg in msgList){
            callbacks.forEach {
                it.onNewMessage(msg)
            }
        }
    }

    /**
     * 发送新消息
     */
    fun dispatchMessage(data: BlockChatMessageItemData?) {
        data ?: return
        callbacks.forEach {
            it.onNewMessage(data)
        }
    }

    fun addCallback(callback: ICatHouseChatMessage) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: ICatHouseChatMessage) {
        callbacks.remove(callback)
    }


    /**
     * 延迟发送测试数据
     */
    fun sendDelayedMessages(context: Context?,
                            data: BlockRoomData?,
                            function: ((PetRoomSubDataType, Any?) -> Unit)?) {

        // Only room data with type 1 and a non-empty messageList produces test messages.
        if (data == null || data.type != 1) {
            return
        }
        val messageList = data.messageList ?: return
        if(messageList.isEmpty()){
            return
        }

        val sourceMessageItem = messageList[messageList.size - 1]
        // The item is serialised once and parsed again in each task, so each delayed item is a
        // separate copy and the stored message is left unchanged.
        val sourceJson = JSONObject.toJSONString(sourceMessageItem)

        // The no-argument Handler binds to the calling thread's looper, so this method must be
        // called on a thread that has a looper.
        Handler().postDelayed({
            val item = JSONObject.parseObject(
                    sourceJson,
                    BlockChatMessageItemData::class.java).also {
                it.isCombineMessage = true
                it.message = "我是合并消息 - 测试"
            }
            val list = mutableListOf<BlockChatMessageItemData>()
            list.add(item)
            // Delivered 3000 ms later as a combine-type update.
            function?.invoke(PetRoomSubDataType.USER_CHAT_DATA_COMBINE, list)
        }, 3000L)

        Handler().postDelayed({
            val item = JSONObject.parseObject(
                    sourceJson,
                    BlockChatMessageItemData::class.java).also {
                it.isCombineMessage = false
                it.message = "我是追加消息 - 测试"
            }
            val list = mutableListOf<BlockChatMessageItemData>()
            list.add(item)
            // Delivered 5000 ms later as a normal chat update.
            function?.invoke(PetRoomSubDataType.USER_CHAT_DATA, list)
        }, 5000L)

    }

}
