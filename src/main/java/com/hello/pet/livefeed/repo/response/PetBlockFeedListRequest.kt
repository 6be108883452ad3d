/*
 * Request body for the action named in @ActionValue, asking for one page of a user's feed,
 * filtered by tag.
 */
package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.feed.getFeedList")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedListRequest(
    val userId: String? = null,
    val curPage: Int? = null,
    val pageSize: Int? = null,
    val tag: String? = null,
)
