/*
 * Request for a user's config; userId and sceneType stay null unless supplied.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.facade.getUserConfig")
class UserConfigInfoRequest(var userId: String? = null, var sceneType: String? = null) :
    BaseApiModel()
