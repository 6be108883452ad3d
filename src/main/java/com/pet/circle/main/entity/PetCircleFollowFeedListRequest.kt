/*
 * Request for one page of the follow feed. All six fields default to null, so callers set only the
 * ones they need.
 */
package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ugc.queryFollowFeedPage")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFollowFeedListRequest(
        val token: String? = null,
        val curPage: Int? = null,
        val pageSize: Int? = null,
        val tag: String? = null,
        val lastUserFeedId: String? = null,
        val id: String? = null
)
