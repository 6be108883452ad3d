package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The user accepted this version of the protocol. */
@ActionValue("user.protocol.confirm")
class ProtocolConfirmAction(val protocolId: String?, val version: String?) : BaseApiModel()
