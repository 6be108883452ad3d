package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 话题下dynamic列表
 **/
@ActionValue("pet.ugc.app.topic.feedList")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetTopicFeedListRequest(
    val userId: String? = null,
    val topicId: String? = null,
    val type: Int? = null,
    val pageSize: Int? = null,
    val lastUserFeedId: String? = null
)
