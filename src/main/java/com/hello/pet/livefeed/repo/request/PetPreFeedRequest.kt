package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 预投喂请求
 */
@ActionValue("pet.user.app.home.preFeed")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetPreFeedRequest(var id: String? = null, var mockFeed: Int? = null, var timestamp: String? = null) : PetLiveFeedApiModel()
