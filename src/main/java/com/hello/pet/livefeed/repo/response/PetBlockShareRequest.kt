/*
 * Parameters for sharing a user feed: userFeedId picks the feed and token carries the amount the
 * share adds. Both are read-only.
 */
package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.shareUserFeed")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockShareRequest(
    val userFeedId: String? = null, // 话题ID
    val token: Int? = null,//分享增加的token
)
