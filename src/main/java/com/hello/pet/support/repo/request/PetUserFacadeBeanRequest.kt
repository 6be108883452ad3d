/*
 * Body for queryUserFacade under action pet.user.facade.ban.info; userId is a BigInteger, and both
 * fields stay null unless the caller sets them.
 */
package com.hello.pet.support.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import java.math.BigInteger

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.user.facade.ban.info")
class PetUserFacadeBeanRequest : BaseApiModel() {
    var userId: BigInteger? = null
    var harmonyType: Int? = null
}
