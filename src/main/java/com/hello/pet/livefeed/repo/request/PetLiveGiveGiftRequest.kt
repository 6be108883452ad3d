/*
 * Request body for the pet.user.facade.giveGift action, sending one or more LiveGift entries in a
 * single call; unknown JSON fields are ignored when the body is read back.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @ClassName PetLiveGiveGiftRequest
 */
@ActionValue("pet.user.facade.giveGift")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLiveGiveGiftRequest : PetLiveFeedApiModel() {
    var liveRondaId: String? = null
    var businessKey:String? = null
    var source:String? = null
    /**
     * Stays null unless the caller assigns a list.
     */
    var gifts: List<LiveGift>? = null
}
