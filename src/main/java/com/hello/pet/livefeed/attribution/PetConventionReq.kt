/*
 * Request model with no fields of its own, bound to the user-protocol action by @ActionValue.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.getUserProtocol")
class PetConventionReq : BaseApiModel()
