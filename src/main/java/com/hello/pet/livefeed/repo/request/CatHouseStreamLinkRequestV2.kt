package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋直播流（多视角）请求
 */
@ActionValue("pet.user.app.home.getStreamLinkV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseStreamLinkRequestV2(var id: String? = null, var streamIndex: Int = 0, var userId: String? = null, var source: Int = 1, var angleOfView: String? = null) : PetLiveFeedApiModel()
