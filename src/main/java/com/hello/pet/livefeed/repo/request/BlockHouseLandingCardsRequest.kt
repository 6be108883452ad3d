/*
 * Request for the getCatHouseCardList action, carrying the caller's city code and coordinates.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description:着陆页获取猫着陆卡片请求
 */
@ActionValue(value = "pet.user.facade.getCatHouseCardList")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockHouseLandingCardsRequest() : PetLiveFeedApiModel() {
    /**
     * Null by default, unlike the coordinates, which default to empty strings.
     */
    var cityCode: String? = null
    var latitude: String = ""
    var longitude: String = ""
}
