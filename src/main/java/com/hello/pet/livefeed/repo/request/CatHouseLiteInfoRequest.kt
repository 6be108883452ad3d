/*
 * Takes the cat house id through its constructor, defaulting to an empty string instead of null,
 * while userId starts null.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋简要信息请求
 */
@ActionValue("pet.user.app.home.getCatHouseLiteInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseLiteInfoRequest(var id: String = "") : PetLiveFeedApiModel() {
    var userId: String? = null
}
