/*
 * Request model whose two string ids default to empty and are set after construction; Jackson
 * ignores unknown fields when reading it.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.feedResult")
@JsonIgnoreProperties(ignoreUnknown = true)
class FeedResultRequest : PetLiveFeedApiModel() {
        var id: String = ""
        var recordId: String = ""
}
