package com.cytavel.userbundle.pay.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The pay config (channels, pre-order actions) of a business [bizId]. */
@ActionValue("user.pay.config")
class PayConfigAction(var bizId: String? = null) : BaseApiModel()
