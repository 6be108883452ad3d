package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 申请成为猫微直播达人
 *
 */
@ActionValue("pet.user.facade.infoStream.applyCathouse")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockApplyCatHeroDetailRequest(var longitude: Double = 0.0,
                                        var latitude: Double = 0.0,
                                        var ip: String? = null,
                                        var authorizedState: String? = null) : PetLiveFeedApiModel()
