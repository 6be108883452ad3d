/*
 * Body for queryMyPanelSubscribeCats; catArchiveId and userNewId stay null unless the caller sets
 * them.
 */
package com.pet.virtual.main.model.api

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("pet.user.facade.cat.panelFollowCatList")
class PetMyPanelSubscribeCatsRequest : PetLiveFeedApiModel() {

    var catArchiveId: String? = null
    var userNewId: String? = null
}
