/*
 * Sends and receives in-process app events through LocalBroadcastManager. Senders put an action
 * and extras into an Intent. listener registers a PetCircleEventListener for the given actions and
 * passes each received intent's action and extras to a callback. A listener stays registered until
 * release is called, either directly or through PetCircleEventCollection.releaseAll, which
 * releases every listener it holds and empties the list.
 */
package com.pet.circle.main.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object PetCircleEvent {
    /**
     * 发布动态
     */
    const val ACTION_FEED_PUBLISH = "com.cytavel.pet.postcard.action"

    const val ACTION_COMMENT_DELETED = "action_comment_deleted"
    /**
     * 刷新关注状态
     */
    const val ACTION_REFRESH_FOLLOW_STATUS = "action_refresh_follow_status"

    const val ACTION_RECOMMEND_TOUCH_LISTENER = "action_recommend_touch_listener"

    const val KEY_COMMENT_ID = "key_comment_id"

    const val KEY_RECOMMEND_TOUCH = "key_recommend_touch"


    /**
     * Sends nothing when commentId is null or empty; receivers read the id under KEY_COMMENT_ID.
     */
    fun notifyCommentDeleted(context: Context, commentId: String?) {
        if (TextUtils.isEmpty(commentId)) {
            return
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_COMMENT_DELETED).putExtra(KEY_COMMENT_ID, commentId))
    }

    /**
     * The extras use the literal keys userId and followFlag rather than KEY_ constants, so
     * receivers must read those exact names.
     */
    fun notifyFollowStatus(context: Context,userId:String,followFlag: Boolean){
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_REFRESH_FOLLOW_STATUS).apply {
            putExtra("userId",userId)
            putExtra("followFlag",followFlag)
        })
    }

    /**
     * With no actions the filter matches nothing and the callback never fires. Callers must keep
     * the returned listener so they can release it later.
     */
    fun listener(context: Context, vararg actions: String, callback: (action: String?, extra: Bundle?) -> Unit): PetCircleEventListener =
        PetCircleEventListener(context, callback).apply {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter().apply {
                for (a in actions) {
                    addAction(a)
                }
            })
        }

    class PetCircleEventCollection {
        private val list = ArrayList<PetCircleEventListener>()

        fun add(l: PetCircleEventListener) {
            list.add(l)
        }

        fun releaseAll() {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                iterator.next().release()
                iterator.remove()
            }
        }
    }

    class PetCircleEventListener(
        private val context: Context,
        private val callback: (action: String?, extra: Bundle?) -> Unit
    ) : BroadcastReceiver() {

        fun release() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            callback(intent.action, intent.extras)
        }
    }
}
