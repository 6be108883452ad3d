/*
 * Holds one chat row whose content depends on viewType. Type 1 keeps the text view, and any other
 * type hides it and shows the broadcast action widget.
 */
package com.hello.pet.livefeed.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.widget.PetBlockMsgBroadcastWidget
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible

class ChatViewHolder(itemView: View,var viewType:Int):RecyclerView.ViewHolder(itemView) {


    private val msgView = itemView.findViewById<View>(R.id.tv_msg)

    private val actionWidget = itemView.findViewById<PetBlockMsgBroadcastWidget>(R.id.tv_msg_action)

    init {
    if(isTextType().not()){
        msgView?.gone()
        actionWidget?.visible()
    }
    }
    fun isTextType() = viewType == 1

    fun bindData(data: BlockChatMessageItemData?) {
        // Data goes to the widget even for type 1 rows.
        actionWidget?.updateView(data)
    }
}
