package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Topics to pick from while writing a post. */
@ActionValue("pet.ugc.app.hotTopic")
class TopicInfoRequest : BaseApiModel() {
    var lastTopicId: String? = null
    var pageSize: Int? = null
    var type: Int? = null
    var curPage: Int? = null
    var fuzzyName: String? = null
}
