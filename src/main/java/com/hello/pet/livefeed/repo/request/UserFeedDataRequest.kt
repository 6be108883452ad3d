package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 动态互动数据请求
 */
@ActionValue("pet.user.app.getUserFeedData")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedDataRequest(var userId: String? = null, var id: String? = null) : PetLiveFeedApiModel()
