/*
 * Request body for the cat relationship change action, naming the cat archive, cat house and
 * change type, all null by default.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.facade.cat.catRelationshipChange")
class PetFindWithMapMakeFriendReq(
    var catArchiveId: String? = null,
    var catHouseId: String? = null,
    //关系变更类型
    var changType: Int? = null
) : BaseApiModel()
