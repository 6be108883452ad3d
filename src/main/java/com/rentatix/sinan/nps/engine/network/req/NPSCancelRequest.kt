package com.rentatix.sinan.nps.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The user closed the NPS survey of an ad position without answering. */
@ActionValue("user.compass.npsCancel")
class NPSCancelRequest(var adGuid: String) : BaseApiModel()
