/*
 * Carries only the post ID for the feed deletion action.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The ID defaults to null, and unknown JSON properties are ignored.
 */
@ActionValue("pet.user.app.feed.delete")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleDeleteFeedRequest(
    /**
     * 帖子ID
     */
    var userFeedId: String? = null,
)
