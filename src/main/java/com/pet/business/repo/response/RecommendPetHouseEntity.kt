package com.pet.business.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendPetHouseEntity(
    var distance: String? = null,
    var name: String? = null,
    var rinDays: Number? = null,
    var messageTime: String? = null,
    var feedCount: String? = null,
    var lastFeedTime: String? = null,
    var createTimeDistance: String? = null,
    var feedNumberToday: String? = null,
    var subscribeNumber: String? = null,
    var streamLink: String? = null,
    var isSubscribe: Boolean? = null,
    var feedToday: Number? = null
)
