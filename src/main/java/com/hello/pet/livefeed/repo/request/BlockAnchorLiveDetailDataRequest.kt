package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description:获取板块主播信息
 */
@ActionValue(value = "pet.user.facade.liveRoom.detail")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockAnchorLiveDetailDataRequest(var id: String = "") : PetLiveFeedApiModel()
