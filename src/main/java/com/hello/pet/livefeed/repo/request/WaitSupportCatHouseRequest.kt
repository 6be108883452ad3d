/*
 * Request model whose public mutable properties are all nullable except from and cityCode, which
 * have defaults; unknown JSON fields are skipped when it is read.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The cityCode default is read from the cache each time an instance is built without one.
 */
@ActionValue("pet.user.rechargeSurcharges")
@JsonIgnoreProperties(ignoreUnknown = true)
data class WaitSupportCatHouseRequest(
    var userId: String? = null,
    var longitude: String? = null,
    var latitude: String? = null,
    var configType: Array<String>? = null,
    var scene: Int? = null,
    var from: String = "pet",
    var userNewId: String? = null,
    // Defaults to the city code held by the location cache
    var cityCode: String = PetLocationCache.Companion.getCityCode()
) : PetLiveFeedApiModel()
