package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @ClassName PetLaunchDataRequest
 */
@ActionValue("pet.user.app.getCityInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLaunchDataRequest(var latitude: String? = PetLocationCache.getLatitude(),
                           var longitude: String? = PetLocationCache.getLongitude()) : PetLiveFeedApiModel()
