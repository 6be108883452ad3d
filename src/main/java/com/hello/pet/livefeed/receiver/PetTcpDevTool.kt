/*
 * Injects test socket messages into the app. It either reads JSON from fixed files on external
 * storage or builds a message in code, then hands the message to CatHouseChatManager or sends it
 * as a local broadcast. Each start helper spawns a worker thread that posts the injection to the
 * main looper after a delay and then sleeps. A shared running flag blocks further starts once one
 * has begun. The workers never reset that flag, so another start takes effect only after
 * setRunning(false).
 */
package com.hello.pet.livefeed.receiver

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import java.io.File

object PetTcpDevTool {

    /**
     * Set to true by the start helpers and cleared only through setRunning, never by the worker
     * threads.
     */
    private var running: Boolean = false

    /**
     * After ten seconds, dispatches the message read from the action file if that file exists.
     */
    fun start2(c: Context) {
        startActionFileThread(c)
    }

    private fun sendEmptyBubble(context:Context){
        // Bubble broadcast with an empty JSON object as its body and no sockettype extra.
        val intentBubble = Intent("com.hello.pet.catgarden.bubble")
        intentBubble.putExtra("body", "{}")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentBubble)
    }

    private fun sendModalBroadcast(context:Context,blockChatMessageItemData: BlockChatMessageItemData?){
        // Null data sends nothing.
        if(blockChatMessageItemData == null){
            return;
        }
        val intent1 = Intent("com.hello.pet.block.modal")
        intent1.putExtra("level", blockChatMessageItemData.level)
        intent1.putExtra("modalName", blockChatMessageItemData.modalName)
        intent1.putExtra("catHouseId", blockChatMessageItemData.catHouseId)
        intent1.putExtra("showTime", blockChatMessageItemData.showTime)
        // A missing modalDetailData map or a missing key becomes an empty string extra rather than
        // a null one.
        intent1.putExtra("applyKeeperLink",  blockChatMessageItemData.modalDetailData?.get("applyKeeperLink")?.toString() ?: "")
        intent1.putExtra("distance",  blockChatMessageItemData.modalDetailData?.get("distance")?.toString() ?: "")
        intent1.putExtra("keeperDefineLink",  blockChatMessageItemData.modalDetailData?.get("keeperDefineLink")?.toString() ?: "")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1)

    }

    /**
     * 一段时间后 发送订阅猫屋提示
     */
    private fun startCatHouseTipThread() {
        // While the flag is set, further calls start no worker.
        if (!running) {
            running = true
            Thread {
                runCatHouseTipDelayed()
            }.start()

        }
    }
    fun setRunning(running: Boolean) {
        this.running = running
    }

    fun isRunning() : Boolean{
        return running
    }

    private fun runCatHouseTipDelayed(){
        // The Handler runs the dispatch on the main thread after 10000 ms. The sleep only keeps
        // this worker alive for the same span and does not delay the post.
        Handler(Looper.getMainLooper()).postDelayed({
            // 10秒后执行的代码
            sendSubscribeCatHouseTip()
        }, 10000)
        Thread.sleep(10000L)
    }

    private fun sendSubscribeCatHouseTip(){
        // Builds a subscribeCatHouseTip message from fixed sample values and dispatches it
        // directly, without reading any file.
        val blockChatMessageItemData = BlockChatMessageItemData();
        blockChatMessageItemData.apply {
            this.sockettype = "subscribeCatHouseTip"
            this.title = "粉色小猫咪"
            this.catHouseId = "4455804963931553869"
            this.catHouseName = "真猫屋_mcok优化测试"
            this.image = "https://images.example//1688471936785-63ae0345-87eb-4386.jpg"
        }
        CatHouseChatManager.instance.dispatchMessage(blockChatMessageItemData)
    }

    /**
     * 一段时间后 发送猫人
     */
    private fun startCatManFileThread(context:Context) {
        if (!running) {
            running = true
            Thread {
                runCatManFileDelayed()
            }.start()

        }
    }

    private fun runCatManFileDelayed(){
        Handler(Looper.getMainLooper()).postDelayed({
            // 10秒后执行的代码
            sendCatManFromFile()
        }, 10000)
        Thread.sleep(10000L)
    }

    private fun sendCatManFromFile(){
        val file = File("/sdcard/1/0.txt");
        // If the file is absent, nothing is sent.
        if(file.exists()){
            val json = file.readText();
            val blockChatMessageItemData = JSONObject.parseObject(json, BlockChatMessageItemData::class.java);
            // The fixed cat house id and modal name override whatever the file contained.
            blockChatMessageItemData.catHouseId  = "4209170828462915585"
            blockChatMessageItemData.modalName   = "pet_live_feed_catMan"
            CatHouseChatManager.instance.dispatchMessage(blockChatMessageItemData)
        }
    }

    private fun startNotifyFileThread(context:Context) {
        // Unlike the other start helpers, this one never sets running, so each call while the flag
        // is clear starts another worker.
        if (!running) {
            Thread {
                runNotifyFileDelayed()
            }.start()

        }
    }

    private fun runNotifyFileDelayed(){
        Handler(Looper.getMainLooper()).postDelayed({
            // 10秒后执行的代码
            sendNotifyFromFile()
        }, 10000)
        Thread.sleep(10000L)
    }

    private fun sendNotifyFromFile(){
        val file = File("/sdcard/1/0notify.txt");
        if(file.exists()){
            val json = file.readText();
            val blockChatMessageItemData = JSONObject.parseObject(json, BlockChatMessageItemData::class.java);
            // Overrides the cat house id and forces message type 13, whatever the file content.
            blockChatMessageItemData.catHouseId  = "4107568699629110946"
            blockChatMessageItemData.messageType  = 13
            CatHouseChatManager.instance.dispatchMessage(blockChatMessageItemData)
        }
    }

    private fun startActionFileThread(context:Context) {
        if (!running) {
            running = true
            Thread {
                runActionFileDelayed()
            }.start()

        }
    }

    private fun runActionFileDelayed(){
        Handler(Looper.getMainLooper()).postDelayed({
            // 10秒后执行的代码
            sendActionFromFile()
        }, 10000)
        Thread.sleep(10000L)
    }

    private fun sendActionFromFile(){
        val file = File("/sdcard/1/0action.txt");
        if(file.exists()){
            val json = file.readText();
            val blockChatMessageItemData = JSONObject.parseObject(json, BlockChatMessageItemData::class.java);
            blockChatMessageItemData.catHouseId  = "4107568699629110946"
            blockChatMessageItemData.messageType  = 13
            // Besides the id and type overrides, this path also replaces the nickname with fixed
            // sample text.
            blockChatMessageItemData.nickname  = "未接诶阿拉丁拉三等奖阿斯拉"
            CatHouseChatManager.instance.dispatchMessage(blockChatMessageItemData)
        }
    }


    private fun startPushNotifyLoop(context:Context) {
        if (!running) {
            running = true
            Thread {
                runPushNotifyLoop(context)
            }.start()
        }
    }

    private fun runPushNotifyLoop(context:Context){

        // Never exits. Every 10 s it schedules a test push broadcast on the main thread 2 s later,
        // so the worker runs until the process ends.
        while (true) {
            Handler(Looper.getMainLooper()).postDelayed({
                sendTestPushNotify(context)
            }, 2000)
            Thread.sleep(10000L)
        }
    }

    /**
     * Sends the same push-open broadcast as the popupNotify branch in CatHouseTCPReceiver, filled
     * with fixed sample text.
     */
    private fun sendTestPushNotify(context:Context){
        Log.d("pet1","start")
        val intentPush = Intent("com.hello.pet.pushopen.notify")
        intentPush.putExtra("title", "testTitle")
        intentPush.putExtra("subTitle", "testContent")
        intentPush.putExtra("guideType", "pet")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentPush)
    }
}
