/*
 * Handles socket notification broadcasts by reading the notify code and JSON body from the intent,
 * then routing the parsed message. Chat messages go to CatHouseChatManager, and level and user
 * medal messages go to PetGlobalTCPController. Bubble and popup events are rebroadcast through
 * LocalBroadcastManager, and online confirmations are posted back to the server. No state is kept
 * between notifications. Any exception thrown synchronously while parsing or routing is caught and
 * only printed.
 */
package com.hello.pet.livefeed.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockOnlineConfirmRequest
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CatHouseTCPReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Notify codes read from the intent's notifyCode extra; each one selects a branch in
         * onReceive.
         */
        const val BLOCK_CHAT_CODE = "6501"
        const val CAT_BUBBLE_CODE = "6502"
        const val ONLINE_CONFIRM_CODE = "6503"

        /**
         * sockettype value marking interaction messages, which also update the cached invited-tab
         * count and raise a new-fans notice.
         */
        const val INTERACTION_TYPE = "interaction"
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // Only the socket kit's TCP notify action is handled; a broadcast with any other
            // action does nothing.
            if ("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify" == intent.action) {

                val code = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode")
                val body = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody")
                Log.d("tcp", "code = $code, body = $body")
                when (code) {
                    BLOCK_CHAT_CODE -> {
                        // A null body parses to null, so the next line throws and the catch below
                        // drops the notification.
                        val data = JSONObject.parseObject(body, BlockChatMessageItemData::class.java)
                        // Keeps the raw JSON on the parsed object for consumers that need the
                        // original text.
                        data.notifyBody = body

                        // Message type 1 forces feedType to 0, and type 10 replaces the server's
                        // message with a fixed feeding text.
                        if (data.messageType == 1) {
                            data.feedType = 0
                        } else if(data.messageType == 10){
                            data.message = "投喂了1次冻干"
                        }

                        // Cat level medal messages are passed to the global controller's level
                        // handler and then to its general dispatch, followed by a bubble broadcast
                        // tagged garden_cat_level_medal that has no body extra.
                        if(data.modalName == "live_cat_level_medal" || data.modalName == "garden_cat_level_medal"){
                            //等级变更信息
                            PetGlobalTCPController.getInstance().onLevelsMessage(data)
                            PetGlobalTCPController.getInstance().dispatchMessage(data)

                            val intentBubble = Intent("com.hello.pet.catgarden.bubble")
                            intentBubble.putExtra("sockettype", "garden_cat_level_medal")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentBubble)
                        }else if(data.modalName == "live_user_medal"){
                            // User medal messages are stored in and dispatched by the global
                            // controller instead of going to the chat manager.
                            PetGlobalTCPController.getInstance().addMessage(data)
                            PetGlobalTCPController.getInstance().dispatchToGlobalListener(data)
                        }else{

                            CatHouseChatManager.instance.dispatchMessage(data)
                        }
                    }
                    CAT_BUBBLE_CODE -> {
                        val data = JSONObject.parseObject(body, BlockChatMessageItemData::class.java)
                        // A popup notification becomes a local push-open broadcast that carries
                        // only the title, subtitle and guide type.
                        if (data.sockettype == "popupNotify"){
                            val intentPush = Intent("com.hello.pet.pushopen.notify")
                            intentPush.putExtra("title", data.title)
                            intentPush.putExtra("subTitle", data.subTitle)
                            intentPush.putExtra("guideType", data.guideType)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentPush)
                        }else if(data.sockettype == "catTextBubbleMessage"){
                            val intentBubble = Intent("com.hello.pet.catgarden.bubble")
                            intentBubble.putExtra("body", body)
                            intentBubble.putExtra("sockettype", "catTextBubbleMessage")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentBubble)
                        }else if(data.sockettype == "catOnlineStatusMessage"){
                            val intentBubble = Intent("com.hello.pet.catgarden.bubble")
                            intentBubble.putExtra("body", body)
                            intentBubble.putExtra("sockettype", "catOnlineStatusMessage")
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intentBubble)
                        }else {
                            // Any other socket type goes to the chat manager, and interaction
                            // messages also update counters.
                            CatHouseChatManager.instance.dispatchMessage(data)
                            if (INTERACTION_TYPE == data.sockettype) {
                                // Example: a totalValue of 3 stores "3" under the prompt key,
                                // while a null or 0 leaves the cached value as it was.
                                if ((data.totalValue ?: 0) > 0) {
                                    PetDataCache.putString("key_prompt_invited_tab_count", (data.totalValue ?: 0).toString())
                                }
                                notifyNewFans(data.addFansNum,context)
                            }
                        }
                    }
                    ONLINE_CONFIRM_CODE -> {
                        // Empty bodies are skipped; otherwise the raw body is sent back to the
                        // server from a fire-and-forget coroutine whose response is not used.
                        if(body.hasContent()) {
                            GlobalScope.launch {
                                val param = BlockOnlineConfirmRequest().apply { data = body!! }
                                PetLiveFeedNetClient.service.fetchBlockOnlineConfirm(param).awaitHiResponse()
                            }
                        }
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The totalValue parameter receives addFansNum. The user-relation data service is looked up by
     * name and cast, and it is asked to show a new-fans notice with the count as a string. This
     * runs inside onReceive's try, so a failed lookup or cast is caught there.
     */
    private fun notifyNewFans(totalValue:Int, context: Context) {
        (PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetDataService)
            .routerInService(
                "onNewFansNotify",
                hashMapOf("number" to totalValue.toString()),
                ::onNewFansResult
            )
    }

    // The result of the fans notification is not used.
    private fun onNewFansResult(s: String, result: PetServiceResult, o: Any?) {
    }
}
