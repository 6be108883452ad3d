/*
 * Carries a post ID and a user ID for cancelling a preference on a feed post.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The ActionValue string binds the class to its action, and both IDs start as null.
 */
@ActionValue("pet.ugc.app.cancelFeedPrefer")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleCancelFeedPreferRequest(
    /**
     * 帖子ID
     */
    var userFeedId: String? = null,

    /**
     * 用户ID
     */
    var feedUserId: String? = null,
)
