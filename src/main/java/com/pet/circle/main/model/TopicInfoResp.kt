/*
 * One page of topics to pick from, with its paging data; unknown JSON fields are skipped.
 */
package com.pet.circle.main.model

import com.hello.pet.support.entity.HotTopicInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TopicInfoResp {
    var page: Page? = null
    var records: List<HotTopicInfo>? = null
}
