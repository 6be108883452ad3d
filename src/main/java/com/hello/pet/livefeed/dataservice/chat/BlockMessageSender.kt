/*
 * Runs room message tasks one at a time on its own background looper thread. An enter task (type
 * 4) is held back when the same room's exit (type 5) was logged less than 500 ms earlier. start
 * must run before dispatch, because until then handler is null and dispatch drops the task without
 * calling back. roomTimes is read and written only inside posted tasks, so all of its use stays on
 * that one thread.
 */
package com.hello.pet.livefeed.dataservice.chat

import android.os.Handler
import android.os.HandlerThread
import com.cytavel.publicbundle.logger.Logger

/**
 * 猫屋 - 发送消息工具
 */
class BlockMessageSender {

    companion object {
        val instance : BlockMessageSender = BlockMessageSender()
    }

    /**
     * Guards start so a second call creates no second thread.
     */
    @Volatile var running = false
    var handler : Handler? = null
    var roomTimes : HashMap<String, Long?> = HashMap()

    /**
     * 工具开始工作
     */
    fun start() {
        if(running){
            return
        }
        running = true
        val ht = HandlerThread("BlockMessageSender")
        ht.start()
        handler = Handler(ht.looper)
    }

    /**
     * 投递一个消息任务
     */
    fun dispatch(roomId : String? , type : Int, callback : (() -> Unit)){

        val rId = roomId ?: return
        handler?.post{

            // 进入猫屋
            if(type == 4){
                // Looks up the exit time stored under the room's type-5 key, not a type-4 key.
                val key = "$rId-5"
                val time = roomTimes[key] ?: 0L
                // 退出500毫秒之内，需要进行等待
                val delay = if(System.currentTimeMillis() - time <= 500) 500L else 0L
                Logger.debugWithTag("msg", "enter room key = ${key}, delay = ${delay}")
                handler?.postDelayed({
                    // Clearing the exit mark lets the next exit for this room go through again.
                    roomTimes[key] = null
                    callback.invoke()
                }, delay)
                return@post
            }

            // 离开房间
            if(type == 5){
                val key = "$rId-$type"
                val time = roomTimes[key]
                Logger.debugWithTag("msg", "exit room key = ${key}, value = ${time}")
                // A repeated exit for the same room is ignored until an enter clears its mark.
                if(time == null){
                    roomTimes[key] = System.currentTimeMillis()
                    callback.invoke()
                }
                return@post
            }

            // 其余类型直接回调
            callback.invoke()
        }
    }

}
