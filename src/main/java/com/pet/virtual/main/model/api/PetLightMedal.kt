package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 点亮勋章
 * */
@ActionValue("pet.user.receiveUserMedal")
class PetLightMedal : BaseApiModel() {
    /**
     * 点亮哪枚勋章
     * */
    var medalId: String? = null
}
