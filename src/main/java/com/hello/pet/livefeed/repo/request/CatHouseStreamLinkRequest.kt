package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋直播流地址请求
 */
@ActionValue("pet.user.app.home.getStreamLink")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseStreamLinkRequest(
    var id: String = "",
    var playindex: Int = 0
) : PetLiveFeedApiModel() {
}
