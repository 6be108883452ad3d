package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Opens the red packet of an activity for the logged-in user. */
@ActionValue("activity.redPacket.receive")
class RedPacketReceiveRequest(val activityCode: String) : BaseApiModel()
