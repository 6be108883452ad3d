/*
 * Request model for the message-list action, carrying optional first and last message IDs, a
 * direction, and the stored user GUID.
 */
package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 拉取消息列表
 */
@ActionValue("use.msg.tab.getMessageList")
class ReadMessageAction(val firstMsgId: String? = null, val lastMsgId: String? = null, val direction: String? = null) : BaseApiModel() {
    /**
     * Evaluated once at construction, so it holds whatever user GUID is stored at that moment,
     * possibly null.
     */
    val userGuid: String? = DBAccessor.getInstance().getUserInfoAccessor().getUserGuid()

}
