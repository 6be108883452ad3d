/*
 * Request sent under the action value below: site id, command type and business source, all
 * nullable and null by default.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.bos.keeper.siteTrap.lockCommand")
@JsonIgnoreProperties(ignoreUnknown=true)
data class PetLockCommandReq(
    var siteId: String? = null,
    /**
     * 动作类型
     */
    var commandType: String? = null,
    var businessSource: String? = null
)
