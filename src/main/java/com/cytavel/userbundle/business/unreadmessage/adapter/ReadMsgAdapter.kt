/*
 * Binds ReadSection items into a sectioned list: header rows go from convertHead to bindHeader,
 * and message rows go from convert to bindMessage. Each message row is shaded by comparing the
 * section's last timestamp with the message's creation date. Its background gets a debounced click
 * that forwards the MessagesInfo to the registered NoDoubleClickListen, and the row gets an
 * exposure callback that sends a tracking event. The listener field is read when a click happens,
 * so a listener set after binding still receives later clicks.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.expose.getExposeViewAdapter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.utils.DateUtil

class ReadMsgAdapter constructor(layoutResId: Int, sectionHeadResId: Int, data: List<ReadSection>?)
    : BaseSectionQuickAdapter<ReadSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    /**
     * Read inside each row's click handler at click time, not at bind time; while it is null,
     * clicks do nothing.
     */
    private var listener: NoDoubleClickListen? = null

    fun setNoDoubleClickListen(listener: NoDoubleClickListen?) {
        this.listener = listener
    }

    override fun convertHead(helper: BaseViewHolder, item: ReadSection) {
        this.bindHeader(helper, item)
    }

    override fun convert(helper: BaseViewHolder, item: ReadSection) {
        this.bindMessage(helper, item)
    }

    protected fun bindHeader(helper: BaseViewHolder, item: ReadSection) {
        // isPreHead decides whether the spacer above the header text shows: visible when true,
        // gone otherwise.
        if (item.isPreHead) {
            helper.setGone(R.id.space_head, false)
        } else {
            helper.setGone(R.id.space_head, true)
        }
        helper.setText(R.id.msg_header_tv, item.header)
    }

    protected fun bindMessage(helper: BaseViewHolder, item: ReadSection) {
        val messagesInfo = item.messagesInfo
        // Messages created after the section's last timestamp get color_ffffff, and equal or older
        // ones get color_fbfbfb; with a last timestamp of 100, a creation date of 150 picks
        // color_ffffff and a creation date of 100 picks color_fbfbfb.
        if (item.getLastTimeStamp() < messagesInfo.getCreateDate()) {
            helper.setBackgroundColor(R.id.ll_bg, mContext.resources.getColor(R.color.color_ffffff))
        } else {
            helper.setBackgroundColor(R.id.ll_bg, mContext.resources.getColor(R.color.color_fbfbfb))
        }

        if (messagesInfo.isHideLine()) {
            helper.setBackgroundColor(R.id.tv_line, mContext.resources.getColor(R.color.color_transparent))
        } else {
            helper.setBackgroundColor(R.id.tv_line, mContext.resources.getColor(R.color.color_90a_00))
        }
        // The detail hint shows only when the link URL is non-empty; otherwise setVisible hides it
        // but keeps its layout space, unlike setGone.
        helper.setVisible(R.id.tv_goto_detail, !TextUtils.isEmpty(messagesInfo.getMsgLinkUrl()))
        helper.setText(R.id.tv_title, messagesInfo.getTypeName())
        val createDate = messagesInfo.getCreateDate()
        helper.setText(R.id.tv_time, DateUtil.formatDate(mContext, createDate))
        helper.setText(R.id.tv_sub_title, messagesInfo.getMsgTitle())
        helper.setText(R.id.tv_content, messagesInfo.getMsgContent())
        Glide.with(mContext).load(messagesInfo.getIconUrl()).transform(CenterCrop(mContext)).placeholder(R.color.color_Gb).crossFade()
            .into(helper.getView<View>(R.id.img_message) as ImageView)
        // A fresh listener is attached on every bind, so a recycled row always reports the
        // MessagesInfo of the item it currently shows.
        helper.getView<View>(R.id.ll_bg).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                if (listener != null) {
                    listener?.onMessageClick(messagesInfo)
                }
            }
        })
        // Rows without an expose adapter skip exposure tracking; otherwise the event carries this
        // message's id and the fixed msgtab value.
        val exposeAdapter = helper.itemView.getExposeViewAdapter()
        exposeAdapter?.setExposeListener {
            HiUBT.getInstance().track(ExposeEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im",
                "platform_app_msgcenter_im", 1).apply {
                putBusinessInfo("msgid", item.messagesInfo?.msgId)
                putBusinessInfo("msgtab", "服务通知")
            })
        }

    }

    /**
     * Receives message-row taps after NoDoubleClickListener has already filtered out rapid
     * repeated clicks.
     */
    interface NoDoubleClickListen {

        fun onMessageClick(messagesInfo: MessagesInfo)
    }

}
