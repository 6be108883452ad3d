/*
 * Body for setNoticeConfig with four nullable Int settings, each of which stays null unless the
 * caller assigns it.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.setNoticeConfig")
class NoticeConfigRequest : BaseApiModel() {
    var addFans: Int? = null
    var addUserFeed: Int? = null
    var addPrefer: Int? = null
    var addComment: Int? = null
}
