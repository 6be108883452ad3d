/*
 * Body for petGardenPlayCat, a PetLiveFeedApiModel whose cat id, user id and breed all default to
 * empty strings.
 */
package com.pet.virtual.main.model.api

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("pet.user.facade.cat.pettingCat")
class PetGardenPlayCatRequest : PetLiveFeedApiModel() {
    /**
     * catId
     */
    var catArchiveId: String = ""

    var userId: String = ""

    /**
     * 品种
     */
    var breed: String = ""
}
