/*
 * Request sent under the action pet.user.app.getSignature, carrying a content string that defaults
 * to empty.
 */
package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.getSignature")
class PetOssGetSignatureRequest : BaseApiModel() {
    var content: String = ""
}
