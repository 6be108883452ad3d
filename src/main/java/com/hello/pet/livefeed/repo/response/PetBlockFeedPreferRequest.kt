package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Likes a feed post; the counterpart of PetBlockCancelFeedPreferRequest.
 */
@ActionValue(value = "pet.user.app.feedPrefer")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedPreferRequest(
    var userFeedId: String? = null,
    var feedUserId: String? = null
)
