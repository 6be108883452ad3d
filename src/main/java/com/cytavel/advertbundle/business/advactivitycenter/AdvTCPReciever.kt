/*
 * Parses the JSON body of each matching long-connection broadcast into a message model and passes
 * it to the set listener.
 */
package com.cytavel.advertbundle.business.advactivitycenter

import android.content.Context
import android.content.Intent
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.publicbundle.utils.JsonUtils

/** Reads each long-connection message as a pushed marketing activity and hands it to the listener, which keeps the ones for it. */
class AdvTCPReciever : BaseReceiver() {

    interface ReceiveMsgListener {
        fun onReceiveMsg(model: MsgContentModel)
    }

    private var listener: ReceiveMsgListener? = null

    fun setReceiveMsgListener(listener: ReceiveMsgListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with another action are ignored.
        if (ACTION_TCP_NOTIFY != intent.action) return
        try {
            val body = intent.getStringExtra(NOTIFY_BODY) ?: return
            // A missing body or one that parses to null ends quietly, and with no listener the
            // model is dropped.
            JsonUtils.fromJson(body, MsgContentModel::class.java)?.let { listener?.onReceiveMsg(it) }
        } catch (e: Exception) {
            // A malformed body is printed, not rethrown, so one bad message does not escape
            // onReceive.
            e.printStackTrace()
        }
    }

    companion object {
        const val NOTIFY_BODY = "com.cheyaoshi.cksocketkit.socketmanager.notifyBody"
    }
}
