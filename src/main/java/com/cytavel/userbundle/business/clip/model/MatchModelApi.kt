package com.cytavel.userbundle.business.clip.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks which command the clipboard text (or the install channel, on first open) stands for. */
@ActionValue("user.command.match")
class MatchModelApi(var command: String? = null, var channelId: String? = null) : BaseApiModel()
