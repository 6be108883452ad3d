/*
 * Sends and receives in-app events through LocalBroadcastManager, so the intents stay inside the
 * app process. sendCommentDeleted posts a comment-deleted intent that carries the comment id.
 * registerListener builds one receiver for a set of action strings, registers it and returns it.
 * The receiver hands each intent's action and extras to a callback. PetCircleEventCollection keeps
 * receivers so callers can unregister them as a group, either by their actionId tag or all at
 * once; nothing is unregistered automatically.
 */
package com.hello.pet.livefeed.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object PetBlockEvent {
    const val postcardAction = "com.cytavel.pet.postcard.action"

    /** 评论删除 */
    const val actionCommentDeleted = "action_comment_deleted"

    /** 刷新关注状态 */
    const val actionRefreshFollowStatus = "action_refresh_follow_status"

    /**
     * Extra key under which sendCommentDeleted stores the id; listeners read it from the Bundle
     * passed to their callback.
     */
    const val keyCommentId = "key_comment_id"

    fun sendCommentDeleted(context: Context, commentId: String?) {
        // Null or empty ids are dropped, so listeners never get a deletion event without an id.
        if (TextUtils.isEmpty(commentId)) {
            return
        }

        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(actionCommentDeleted).putExtra(keyCommentId, commentId))
    }

    /**
     * One receiver covers every action in the array. actionId does not filter intents; it is only
     * stored on the listener as a tag for PetCircleEventCollection.removeByActionId.
     */
    fun registerListener(
        context: Context,
        actions: Array<String>,
        actionId: String? = "",
        callback: (String?, Bundle?) -> Unit
    ): PetCircleEventListener {
        val listener = PetCircleEventListener(context, actionId, callback)
        val registerManager = LocalBroadcastManager.getInstance(context)
        val filter = IntentFilter()
        for (action in actions) {
            filter.addAction(action)
        }
        registerManager.registerReceiver(listener, filter)
        return listener
    }

    class PetCircleEventListener(
        private val context: Context,
        var actionId: String? = "",
        private val callback: (String?, Bundle?) -> Unit
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return

            // Extras can be null when the sender attached none, so callbacks must accept a null
            // Bundle.
            callback.invoke(intent.action, intent.extras)
        }

        fun unregister() {
            // Uses the context captured at registration, so it reaches the same manager instance
            // the receiver was registered with.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }
    }

    class PetCircleEventCollection {
        private val listeners = ArrayList<PetCircleEventListener>()

        fun add(listener: PetCircleEventListener) {
            listeners.add(listener)
        }

        /**
         * A null argument returns early, so listeners tagged null can only be removed by clearAll.
         * Example: with listeners tagged "feed", "feed" and "detail", removeByActionId("feed")
         * unregisters and drops the first two.
         */
        fun removeByActionId(actionId: String?) {
            actionId ?: return
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val listener = iterator.next()
                if (actionId == listener.actionId) {
                    listener.unregister()
                    iterator.remove()
                }
            }
        }

        /**
         * Each listener is unregistered before it leaves the list, and the emptied collection can
         * be filled again.
         */
        fun clearAll() {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                iterator.next().unregister()
                iterator.remove()
            }
        }
    }
}
