/*
 * Suggested topics and their match id; topicList defaults to an empty list.
 */
package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TopicSmartMatchResp {
    var matchId: String? = null
    var topicList: List<PetTopicSmartMatchInfo> = emptyList()
}
