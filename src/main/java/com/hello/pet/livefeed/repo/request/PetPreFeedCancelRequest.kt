package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 取消预投喂请求
 */
@ActionValue("pet.user.app.home.cancelPreFeed")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetPreFeedCancelRequest(var id: String? = null, var timestamp: String? = null) : PetLiveFeedApiModel()
