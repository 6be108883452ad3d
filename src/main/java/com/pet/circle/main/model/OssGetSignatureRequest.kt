package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks for an upload credential of a picture or video. */
@ActionValue("pet.user.app.getUploadSignature")
class OssGetSignatureRequest : BaseApiModel() {
    var content: String = ""
}
