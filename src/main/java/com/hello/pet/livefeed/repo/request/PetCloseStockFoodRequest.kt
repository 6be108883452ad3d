/*
 * Request naming a cat house and a user, both null until set; Jackson ignores unknown fields when
 * reading it.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关闭猫粮未领取的cat
 */
@ActionValue("pet.user.app.closeStockFoods")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCloseStockFoodRequest : PetLiveFeedApiModel() {

    var catHouseId : String ?=null
    var userId : String ?=null
}
