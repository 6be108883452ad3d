/*
 * Names the recommended cat house to describe and the asking user for getRecommendCatHouseDetail;
 * both ids are nullable strings that start unset.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 推荐猫屋详情请求
 */
@ActionValue("pet.user.app.home.getRecommendCatHouseDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockRecommendCatHouseDetailRequest : PetLiveFeedApiModel() {
    var catHouseId: String? = null
    var userId: String? = null
}
