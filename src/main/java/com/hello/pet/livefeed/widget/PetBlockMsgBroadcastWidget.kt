/*
 * Shows one broadcast chat message in a live feed: a nickname label, the message text split over
 * up to two lines, and an action button when the message carries an action with button text.
 * updateView fills the views from the item data. A button click records a click event, may open
 * the action URL in a web page, and sends a modal-trigger request in the background. Line
 * splitting runs in a callback posted after layout, when the first content view has its width.
 * makeContentStr uses getMaxStrIndex to find how many characters fit that width.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockModalTriggerRequest
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.ads.ext.Toasts
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.magiccube.utils.hasText
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.hide
import kotlinx.android.synthetic.main.pet_block_msg_broadcast_layout.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetBlockMsgBroadcastWidget(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var content0 = ""
    var content1 = ""

    /**
     * The layout is inflated into this frame itself, so the synthetic view references used below
     * resolve to its children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.pet_block_msg_broadcast_layout, this)
    }

    /**
     * A null item leaves every view as it was. With an action, the nickname gets one colour
     * resource. Without one, it gets another, and both the user-info and action groups are hidden.
     */
    fun updateView(data: BlockChatMessageItemData?) {
        Logger.debugWithTag("猫猫侠问题", JSON.toJSONString(data))
        data?.let { chatData ->
            if (chatData.action != null) {
                iv_msg_broadcast_type_text.text = "${chatData.nickname}: "
                iv_msg_broadcast_type_text.setTextColor(context.resources.getColor(R.color.pet_live_FFFFDD00))
                if (chatData.action?.buttonText.hasText()) {
                    iv_msg_broadcast_action_group.visible()
                    iv_msg_broadcast_action_btn.text = chatData.action?.buttonText
                    iv_msg_broadcast_action_btn?.setOnClickListener {
                        chatData.action?.let { block ->
                            // 大哥运营位
                            if (block.modelName == "live_feed_brother_reward" || block.modelName == "live_feed_brother_reward_new") {
                                // For the two reward model names, a click stops at a toast when
                                // the stored "petCatCome" string equals this item's catHouseId
                                // followed by "b". The default "0" does not match, so the click
                                // goes through.
                                if (SPHandle.getDefault(context)
                                        .getStringOrDefault("petCatCome", "0") == "${chatData.catHouseId}b"
                                ) {
                                    Toast.makeText(context, "当前暂不支持赞赏，晚些再来～", Toast.LENGTH_LONG).show()
                                    return@setOnClickListener
                                }
                            }
                            PetUbt.trackClickHash(
                                PetClickEvent(
                                    "miaowa_app_home_templatemessage_clickaction",
                                    "miaowa_homepage"
                                ), hashMapOf(
                                    "businessId" to (block.businessId ?: ""),
                                    "businessType" to "${chatData.businessType}",
                                    "cat_house_id" to (chatData.catHouseId ?: "")
                                )
                            )
                            val request = BlockModalTriggerRequest().apply {
                                openType = 2
                                catHouseId = chatData.catHouseId
                                modelName = block.modelName
                            }
                            // 跳转打开页面
                            if (chatData.action?.actionType == 2) {
                                // Only actionType 2 opens actionUrl in a web page. The
                                // modal-trigger request below is sent on every click that passes
                                // the reward check.
                                WebStarter.from(context).setUrl(chatData.action?.actionUrl).start()
                            }
                            // The request runs off the main thread. A non-zero code switches to
                            // Main so the toast touches views on the UI thread. A null or empty
                            // msg shows nothing.
                            GlobalScope.launch {
                                val res = PetLiveFeedNetClient.service.fetchBlockModalTrigger(request).awaitHiResponse()
                                if (res.code != 0) {
                                    withContext(Dispatchers.Main) {
                                        if (!TextUtils.isEmpty(res.msg ?: "")) {
                                            Toasts.toast(this@PetBlockMsgBroadcastWidget, res.msg ?: "")
                                        }
                                    }
                                }
                            }
                        }

                    }
                } else {
                    iv_msg_userinfo_group.hide()
                    iv_msg_broadcast_action_group.hide()
                }
            } else {
                iv_msg_userinfo_group.hide()
                iv_msg_broadcast_action_group.hide()
                iv_msg_broadcast_type_text.text = "${chatData.nickname}: "
                iv_msg_broadcast_type_text.setTextColor(context.resources.getColor(R.color.pet_live_ff82acff))
            }
            // The full message is set first. If it overflows, makeContentStr later replaces it
            // with only the part that fits the first line.
            iv_msg_broadcast_content0?.text = chatData.message
            // Posting defers measurement until after layout, when the view's width is known. Any
            // exception here is swallowed, and the text stays as set above.
            post {
                try {
                    val contentWidth = iv_msg_broadcast_content0.width
                    val measureWidth = iv_msg_broadcast_content0.paint.measureText(chatData.message)
                    if (measureWidth > contentWidth) {
                        iv_msg_broadcast_content1?.visible()
                        makeContentStr(chatData.message)
                    } else {
                        // 第二行隐藏
                        iv_msg_broadcast_content1?.hide()
                    }
                } catch (e: java.lang.Exception) {
                }
            }
        }
    }

    /**
     * Grows a prefix one character at a time and returns the length of the longest prefix whose
     * drawn width does not exceed the first line's width. Example: for "abcd" where "abc" fits but
     * "abcd" does not, i reaches 4 and 3 is returned. If every prefix fits, the full length is
     * returned.
     */
    private fun getMaxStrIndex(content: String): Int {
        val contentWidth = iv_msg_broadcast_content0.width
        for (i in 1..content.length) {
            val tmp = content.substring(0, i)
            val measureWidth = iv_msg_broadcast_content0.paint.measureText(tmp)
            Log.d("pet1", "mesure width = $measureWidth， $contentWidth")
            if (measureWidth > contentWidth) {
                return i - 1
            }
        }
        return content.length
    }

    /**
     * Splits content at the index from getMaxStrIndex: the fitting part goes to the first line and
     * the rest to the second. The second line is hidden when the rest is empty. With "abcd" and a
     * fit of 3, line one shows "abc" and line two shows "d".
     */
    fun makeContentStr(content: String) {
        val line0Max = getMaxStrIndex(content)
        Log.d("pet1", "content0 width = ${iv_msg_broadcast_content0.width}, line1 = $line0Max")
        if (line0Max >= content.length) {
            iv_msg_broadcast_content1.hide()
        } else {
            iv_msg_broadcast_content1.visible()
        }
        iv_msg_broadcast_content0.text = content.substring(0 until line0Max)
        iv_msg_broadcast_content1.text = content.substring(line0Max until content.length)
    }
}
