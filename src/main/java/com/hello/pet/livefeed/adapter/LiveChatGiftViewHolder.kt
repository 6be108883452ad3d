/*
 * Binds a gift message row: the custom text view lays out the content and tag from the item, and a
 * click on the tag may open a user's profile web page.
 */
package com.hello.pet.livefeed.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.widget.PetLiveGiftMsgTextView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.routerprotocol.service.pet.config.PetProtocolConfig

class LiveChatGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var giftMsgView: PetLiveGiftMsgTextView? = null
    /**
     * Set by the owner; when true, tag clicks only show a toast and never navigate.
     */
    var liveRoom: Boolean? = false

    init {
        giftMsgView = itemView.findViewById(R.id.tv_gift_msg)
    }

    fun bindData(data: BlockChatMessageItemData?) {


            itemView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            giftMsgView?.setContentAndTag(data)
            // The lambda's data is the clicked item passed by the view, not the bound one.
            // Operation 4 opens the minePage URL with that item's userId, and other operations are
            // ignored.
            giftMsgView?.setTagClickListener { data, operation ->
                //跳转其他页面的话不能进入其他页面
                if (liveRoom == true) {
                    ToastUtils.showShort("当前正在直播，暂不支持进入其他页面哦")
                    return@setTagClickListener
                }
                when (operation) {
                    4 -> {
                        WebStarter.from(itemView.context)
                            .url(
                                PetProtocolConfig.buildUrl(
                                    "/pet/minePage",
                                    hashMapOf("userId" to data?.userId))
                            ).start()
                    }
                }
        }
    }
}
