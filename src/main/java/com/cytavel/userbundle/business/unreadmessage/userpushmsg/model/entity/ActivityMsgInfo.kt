package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One activity message of the message centre; msgType 2 is an older message kept in its own style. */
class ActivityMsgInfo : MultiItemEntity {
    var msgId: String? = null
    var title: String? = null
    var content: String? = null
    var timestamp: Long = 0
    var signName: String? = null
    var signIconUrl: String? = null
    var redirectUrl: String? = null
    var msgType: Int = 1

    override fun getItemType(): Int = if (msgType == 2) 2 else 1
}

/** A page of activity messages, newest first. */
class ActivityMsgList {
    var msgList: List<ActivityMsgInfo>? = null
}
