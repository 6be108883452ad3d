/*
 * Request body for the pet.user.app.generalReport action, naming the reported item by businessId.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.generalReport")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLiveMsgVideoShareReportRequest : PetLiveFeedApiModel() {
    var businessId: String? = null
    /**
     * Starts at 1 unless the caller picks another type.
     */
    var businessType: Int? = 1
}
