package com.pet.business.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.notifyState.upload")
class PetUserNotifyStateUploadRequest : BaseApiModel() {
    var timestamp: String? = null
    var openNotify: Int = 0
}
