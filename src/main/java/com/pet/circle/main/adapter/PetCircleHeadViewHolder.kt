package com.pet.circle.main.adapter

import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.pet.circle.main.PetCircleUIListener

/**
 * Head row of the "all" feed: the unread comment / like messages strip, shown while any are
 * unread; a tap opens the message page through the listener.
 */
class PetCircleHeadViewHolder(itemView: View) : PetCircleViewHolder(itemView) {

    fun bindHead(unReadMsgNum: Int, listener: PetCircleUIListener) {
        val strip = itemView.findViewById<View>(R.id.ll_unread_msg)
        strip.visibility = if (unReadMsgNum > 0) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tv_unread_msg).text =
            if (unReadMsgNum > 99) "99+条新消息" else "${unReadMsgNum}条新消息"
        strip.setOnClickListener { listener.onUnReadMsgClickListener(unReadMsgNum) }
    }
}
