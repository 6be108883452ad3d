package com.cytavel.userbundle.business.clip.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A share code ("口令") the server matched: the command, what the dialog shows (name, text, button,
 * link) and, for commandType "8", the activity and channel whose prize is claimed.
 */
@Parcelize
data class MatchEntity(
    var command: String? = null,
    var commandType: String? = null,
    var commandName: String? = null,
    var boxText: String? = null,
    var buttonText: String? = null,
    var link: String? = null,
    var activityCode: String? = null,
    var channelCode: String? = null
) : Parcelable
