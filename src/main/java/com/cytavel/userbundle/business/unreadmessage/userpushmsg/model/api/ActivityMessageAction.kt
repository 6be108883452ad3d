package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Activity messages older than lastMsgId (none: the newest page). */
@ActionValue("use.msg.tab.getActivityMessageList")
class ActivityMessageAction(val lastMsgId: String? = null) : BaseApiModel()
