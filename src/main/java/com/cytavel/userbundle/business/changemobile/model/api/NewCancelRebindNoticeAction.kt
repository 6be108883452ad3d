/*
 * Request model for user.account.newCancelRebindNotice with nullable mobile, code, encryptUid and
 * needRebindMobile; needRebindMobile is a String, not a Boolean.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.newCancelRebindNotice")
class NewCancelRebindNoticeAction(
    var mobile: String? = null,
    val code: String? = null,
    val encryptUid: String? = null,
    val needRebindMobile: String? = null
) : BaseApiModel()
