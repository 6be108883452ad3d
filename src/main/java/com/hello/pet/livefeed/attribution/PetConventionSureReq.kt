/*
 * Empty request body whose ActionValue names the user protocol confirmation action.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.confirmUserProtocol")
class PetConventionSureReq: BaseApiModel()
