/*
 * Query parameters for the hot-topic list request: a last topic id, page size, type and current
 * page, each nullable and null by default.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored when read.
 */
@ActionValue("pet.ugc.app.hotTopic")
@JsonIgnoreProperties(ignoreUnknown = true)
data class TopicInfoRequest(
    var lastTopicId: String? = null,
    var pageSize:Int? = null,
    var type: Int? = null,
    var curPage:Int?= null
)
