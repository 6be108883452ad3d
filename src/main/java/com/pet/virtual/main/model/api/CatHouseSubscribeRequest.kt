/*
 * Body for subscribeCatHouse: a cat house id and an unprompted flag, both null until set;
 * ignoreUnknown makes Jackson skip unrecognised JSON properties.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.subscribeCatHouse")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseSubscribeRequest : BaseApiModel() {
    var cathouseid: String? = null
    var unprompted: Boolean? = null
}
