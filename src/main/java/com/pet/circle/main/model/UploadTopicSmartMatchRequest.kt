package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Sends the post's text and picture so the server can suggest topics. */
@ActionValue("pet.ugc.app.topic.smartMatch")
class UploadTopicSmartMatchRequest : BaseApiModel() {
    var matchId: String? = null
    var imgCode: String? = null
    var delFlag: String? = null
    var content: String? = null
}
