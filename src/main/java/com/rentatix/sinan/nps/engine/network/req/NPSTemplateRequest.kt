package com.rentatix.sinan.nps.engine.network.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The NPS survey (question and reasons per score band) placed at an ad position. */
@ActionValue("user.compass.npsTemplate")
class NPSTemplateRequest(var adGuid: String) : BaseApiModel()
