/*
 * Request body for the pet.user.app.getUserFeedDetail action, naming a user and one feed. Both ids
 * default to empty strings rather than null.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.getUserFeedDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedDetailRequest(
    //用户id
    var userId:String = "",
    //猫猫id
    var userFeedId:String = "") : PetLiveFeedApiModel(){
}
