/*
 * Request model for rebinding an account, tagged by its ActionValue string; ignoreUnknown makes
 * Jackson skip unrecognised properties when reading it.
 */
package com.cytavel.userbundle.pet.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.user.register.changeBind")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetOldAccountBindRequest() : BaseApiModel() {

    var mobile: String? = null
    /**
     * Typed as a String rather than a Boolean, so nothing here limits which values it carries.
     */
    var whetherChangeBind: String? = null       // 是否换绑
    var oldUserNewId: String? = null
    var oldGuid: String? = null
}
