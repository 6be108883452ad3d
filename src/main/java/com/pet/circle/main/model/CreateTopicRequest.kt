package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Creates the topics the user typed that do not exist yet. */
@ActionValue("pet.ugc.app.topic.create")
class CreateTopicRequest : BaseApiModel() {
    var userId: String? = null
    var topicList: List<String>? = null
}
