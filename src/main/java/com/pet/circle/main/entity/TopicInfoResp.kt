/*
 * Response holding one page of hot topics: paging data plus the topic records, both nullable.
 */
package com.pet.circle.main.entity

import com.hello.pet.support.entity.HotTopicInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TopicInfoResp(
    var page: PageTopic? = null,
    var records: List<HotTopicInfo>? = null

)
