/*
 * Body for getMedals; otherUserId stays null unless the caller sets it.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 我的/他人勋章
 * */
@ActionValue("pet.user.getMedalList")
class PetMedalRequest : BaseApiModel() {
    var otherUserId: String? = null
}
