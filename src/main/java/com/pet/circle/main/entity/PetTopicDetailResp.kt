package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A topic page's head: the topic, who started it and its share card. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetTopicDetailResp {
    var topicDetail: TopicDetail? = null
    var userDetail: TopicUserDetail? = null
    var shareInfo: TopicShareInfo? = null
}
