/*
 * Body for getCatIntimacyDetail; catArchiveId and userId default to empty strings and are
 * non-null.
 */
package com.pet.virtual.main.model.api

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("pet.user.facade.cat.getCatIntimacyDetail")
class PetCatIntimacyDetailRequest : PetLiveFeedApiModel() {
    /**
     * catId
     */
    var catArchiveId: String = ""

    var userId: String = ""
}
