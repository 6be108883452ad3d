/*
 * Result of queryUserFacade holding the grey-list and harmony responses; either stays null when
 * the JSON omits it.
 */
package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserFacadeResponse {
    var greyListFacadeResponse: GreyListFacadeResponse? = null
    var userHarmonyFacadeResponse: UserHarmonyFacadeResponse? = null
}
