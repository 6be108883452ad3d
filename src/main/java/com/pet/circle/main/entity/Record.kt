/*
 * Per-user row with nullable fields, where fans, likes and feedNum arrive as strings, not numbers.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Record(
    var userId: String? = null,
    var avatar: String? = null,
    var nickname: String? = null,
    var status: Int? = null,
    var dynamicInfo: String? = null,
    var fans: String? = null,
    var likes: String? = null,
    var feedNum: String? = null
)
