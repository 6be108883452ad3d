package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description:获取礼物信息请求
 */
@ActionValue(value = "pet.user.facade.liveRoom.rewardPanel")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockAnchorGiftDataRequest(var id: String = "") : PetLiveFeedApiModel()
