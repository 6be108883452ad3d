package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description 朋友圈点赞
 */
@ActionValue("pet.ugc.app.createFeedPrefer")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedPreferRequest(var userFeedId: String? = null, var feedUserId: String? = null)
