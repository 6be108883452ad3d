/*
 * Binds a feed record that shares a chat group into a circle list row, then wires its navigation
 * and tracking. bindChatGroup runs the shared base binding first, then shows or hides the text
 * body, hides the share icon and comment area, and fills a remote-styled card from the record's
 * groupInfo. Tapping the card opens the group home page. A circleType of 5 or 7 selects source
 * code "1" or "2" for both the click and the exposure event, which the two private helpers build.
 * Expand and collapse taps write isExpand back onto the record, so a later bind restores the same
 * text state.
 */
package com.pet.circle.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.hello.pet.R
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbtCircleUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.router.HelloRouter
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.widget.ExpandTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetCircleChatGroupHolder(itemView: View) : PetCircleViewHolder(itemView) {


    fun bindChatGroup(
        position: Int,
        entity: PetCircleFeedListRecord,
        uiCommentListener: PetCircleUIListener,
        payloads: MutableList<Any>
    ) {
        // Shared row binding runs first, so the visibility changes below take effect after it.
        super.bind(position, entity, uiCommentListener, payloads)
        val content = entity.content.toString()
        // Null or empty content leaves the text view hidden. entity.isExpand is passed in so a
        // recycled row keeps its expanded or collapsed state.
        if (!TextUtils.isEmpty(entity.content)) {
            itemView.findViewById<ExpandTextView>(R.id.tvContent).setContent(
                content,
                entity.topicList,
                PetCircleUtils.getCliSource(circleType),
                entity.isExpand,
                entity.extra_info ?: "",
                adSource
            )
            //只有换行的文案需要隐藏起来
            if (content.isNotEmpty()) {
                // Content of exactly one newline is still handed to setContent but then hidden.
                // For example, "\n" is hidden while "\n\n" or "hi\n" stays visible.
                if (content == "\n") {
                    itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
                } else {
                    itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
            }
        } else {
            itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
        }
        itemView.findViewById<ImageView>(R.id.imgShare).visibility = View.GONE
        itemView.findViewById<View>(R.id.view_comment).visibility = View.GONE
        // The card is loaded in a coroutine on the main thread, so it fills after this method
        // returns. The style URL comes from the preload store by key, and a null groupInfo gives a
        // null data map.
        GlobalScope.launch(Dispatchers.Main) {
            itemView.findViewById<MagicBoxLayout>(R.id.mb_circle_chat_share).loadWithStyleUrl(
                PetAlertPreload.getInstance().getUrl("social_chat_group_card_1_12_0"),
                entity.groupInfo?.toHashMap(),
                null,
                {}
            )
        }
        // Each bind replaces the listener, so a recycled holder navigates with the current
        // record's groupId.
        itemView.findViewById<MagicBoxLayout>(R.id.mb_circle_chat_share).setOnClickListener {
            val request = HelloRouter.createPathRequest(itemView.context, "/pet/groupHome")
            request.putExtra(GROUP_ID, entity.groupInfo?.groupId).putExtra(SHARE_SOURCE, "group_chat_circle").start()

            // Only circle types 5 and 7 send a click event; other types still navigate.
            if (circleType == 5) {
                trackButtonChatShareCardEvent("1", entity.groupInfo?.groupId)
            } else if (circleType == 7) {
                trackButtonChatShareCardEvent("2", entity.groupInfo?.groupId)
            }
        }

        // Exposure is sent on every bind, including payload-only rebinds, and only for types 5 and
        // 7.
        if (circleType == 5) {
            trackExposeChatShareCardEvent("1", entity.groupInfo?.groupId)
        } else if (circleType == 7) {
            trackExposeChatShareCardEvent("2", entity.groupInfo?.groupId)
        }

        itemView.findViewById<ExpandTextView>(R.id.tvContent).setClickOptionListener(object :
            ExpandTextView.ClickOptionListener {
            // Storing the state on the record lets the next bind pass it back to setContent.
            override fun onExpandClick() {
                entity.isExpand = true
                PetRecTraceManager.getRecTraceManager(adSource)?.readMoreClickTrack(
                    entity.id ?: "",
                    entity.extra_info ?: ""
                )
            }

            override fun onCollapseClick() {
                entity.isExpand = false
                PetUbtCircleUtil.clickReadBackTrack(
                    entity.id ?: "",
                    entity.extra_info ?: ""
                )
            }

        })
    }

    /**
     * Builds a click event with fixed page and element ids and attaches the source code and the
     * group id, which may be null.
     */
    private fun trackButtonChatShareCardEvent(source_code: String, groupId: String?) {
        val clickButtonEvent = ClickButtonEvent(
            "miaowa",
            "miaowa_app_friends",
            "miaowa_app_friends_chatgroup_sharecard"
        )
        clickButtonEvent.putBusinessInfo("source_code", source_code)
        clickButtonEvent.putBusinessInfo("ChatGroup_id", groupId)
        HiUBT.getInstance().track(clickButtonEvent)
    }

    private fun trackExposeChatShareCardEvent(source_code: String, groupId: String?) {
        // Same business fields as the click event, so click and exposure for one card share
        // source_code and ChatGroup_id.
        val exposeEvent = ExposeEvent(
            "miaowa",
            "miaowa_app_friends",
            "miaowa_app_friends_chatgroup_sharecard",
            "miaowa_app_friends_chatgroup_sharecard", 1
        )
        exposeEvent.putBusinessInfo("source_code", source_code)
        exposeEvent.putBusinessInfo("ChatGroup_id", groupId)
        HiUBT.getInstance().track(exposeEvent)
    }

    companion object {
        /**
         * Extra keys that the card click puts on the group home request.
         */
        const val GROUP_ID = "groupId"
        const val SHARE_SOURCE = "source"
    }
}
