/*
 * Binds ActivityMsgInfo items into a multi-type list where item types 1 and 2 each inflate their
 * own layout. Both layouts go through the same bindActivityMsg, so each must contain every view id
 * it looks up. A row shows the title, content, formatted time, sign name and icon, plus a detail
 * hint tied to the redirect URL, and it registers an exposure event that carries the message id.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.expose.getExposeViewAdapter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.utils.DateUtil

class UserPushMsgAdapter(var context: Context, data: List<ActivityMsgInfo>?)
    : BaseMultiItemQuickAdapter<ActivityMsgInfo, BaseViewHolder>(data) {

    /**
     * These type numbers must match the item type each ActivityMsgInfo reports, so that every row
     * picks its layout.
     */
    init {
        addItemType(1, R.layout.user_push_msg_list_item_common)
        addItemType(2, R.layout.user_push_msg_list_item_old_msg)
    }

    override fun convert(helper: BaseViewHolder, item: ActivityMsgInfo) {
        this.bindActivityMsg(helper, item)
    }

    protected fun bindActivityMsg(helper: BaseViewHolder, item: ActivityMsgInfo) {
        helper.getView<TextView>(R.id.titleTv).text = item.title
        helper.getView<TextView>(R.id.contentTv).text = item.content
        helper.getView<TextView>(R.id.timeTv).text = DateUtil.formatDate(mContext, item.timestamp)
        helper.getView<TextView>(R.id.businessLineTv).text = EmptyUtils.nullToEmpty(item.signName)
        val signIconUrl = item.signIconUrl
        // The same color_f5f5f5 fills the icon while it loads and when loading fails, so a missing
        // or broken URL leaves a flat block.
        Glide.with(mContext).load(signIconUrl).placeholder(R.color.color_f5f5f5).error(R.color.color_f5f5f5)
            .into(helper.getView<ImageView>(R.id.iconIv))
        // When redirectUrl is null or empty, the hint is GONE and releases its space.
        helper.getView<TextView>(R.id.findDetailTv).setVisibility(if (TextUtils.isEmpty(item.redirectUrl)) View.GONE else View.VISIBLE)

        val exposeAdapter = helper.itemView.getExposeViewAdapter()
        // Tracking happens only when the row view has an expose adapter; the event tags the
        // message id and the activity msgtab value.
        exposeAdapter?.setExposeListener {
        HiUBT.getInstance().track( ExposeEvent("platform","APP_消息中心页",
            "platform_app_msgcenter_im",
            "platform_app_msgcenter_im", 1      ).apply{
            putBusinessInfo("msgid", item.msgId)
            putBusinessInfo("msgtab", "活动")
        })
        }
    }
}
