package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @ClassName PetShareLinkRequest
 */
@ActionValue("pet.user.app.facade.getShareLink")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetShareLinkRequest(val catHouseId: String? = null,
                          val userId: String? = null,
                          val sceneId: Int? = 0,
                          val businessId: String? = null):PetLiveFeedApiModel()
