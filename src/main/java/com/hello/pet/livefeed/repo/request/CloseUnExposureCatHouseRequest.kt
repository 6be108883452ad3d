package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import java.util.ArrayList
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关闭未曝光的猫屋
 */
@ActionValue("pet.user.app.chat.closeUnExposureCatHouse")
@JsonIgnoreProperties(ignoreUnknown = true)
class CloseUnExposureCatHouseRequest(
    var unExposureCatHouseIds:ArrayList<String>? = null
) : PetLiveFeedApiModel() {
}
