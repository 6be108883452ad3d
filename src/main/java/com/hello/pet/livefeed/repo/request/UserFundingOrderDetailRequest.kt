/*
 * Request body for the pet.steam.applyOrderView action. Its coordinates are Doubles that default
 * to 0.0, unlike the String coordinates that other requests read from PetLocationCache.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.steam.applyOrderView")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFundingOrderDetailRequest(var id:String="",
                                    var longitude:Double=0.0,
                                    var latitude:Double=0.0,
                                    var userId:String?=null,
                                    var onlyRefresh:Int? = null): PetLiveFeedApiModel() {}
