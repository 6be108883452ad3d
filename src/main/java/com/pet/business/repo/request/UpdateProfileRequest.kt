package com.pet.business.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.user.updateProfile")
class UpdateProfileRequest : BaseApiModel() {
    var avatar: String? = null
    var nickname: String? = null
    var description: String? = null
}
