/*
 * Request tagged pet.user.app.cancelFeedPrefer that names a feed by userFeedId together with
 * feedUserId.
 */
package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Both ids default to null, so an empty instance can be built and filled later.
 */
@ActionValue(value = "pet.user.app.cancelFeedPrefer")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockCancelFeedPreferRequest(
    var userFeedId: String? = null,
    var feedUserId: String? = null
)
