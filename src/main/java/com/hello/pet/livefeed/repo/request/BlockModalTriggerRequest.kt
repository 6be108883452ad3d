/*
 * Carries an open type, a cat house id and two separate name fields for the modalTrigger action;
 * each is nullable and starts null.
 */
package com.hello.pet.livefeed.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 直播间弹窗触发请求
 */
@ActionValue("pet.user.app.home.modalTrigger")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockModalTriggerRequest : PetLiveFeedApiModel() {
    var openType: Int? = null
    var catHouseId: String? = null
    var modelName: String? = null
    var modalName: String? = null
}
