/*
 * Request body for the landing card action: longitude, latitude and user id sent as strings, with
 * queryFlag defaulting to "0".
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.facade.getLandingCard")
class PetFindWithMapReq(
        var longitude: String? = null,
        var latitude: String? = null,
        var userId: String? = null,
        var queryFlag: String? = "0"
) : BaseApiModel()
