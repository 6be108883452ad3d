/*
 * Body for catRelationshipChange; changType defaults to 1, and catArchiveId starts empty but is
 * typed nullable.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.facade.cat.catRelationshipChange")
class PetGardenCatRelationShipRequest : BaseApiModel() {
    /**
     * 关系变更类型
     */
    var changType: Int = 1

    /**
     * 猫id
     */
    var catArchiveId: String? = ""
}
