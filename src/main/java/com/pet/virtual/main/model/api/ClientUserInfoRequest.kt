/*
 * Body for queryClientUserInfo, filled through the constructor; userId and viewUserId both default
 * to null.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.my.getUserInfoByUserId")
class ClientUserInfoRequest(var userId: String? = null, var viewUserId: String? = null
) : BaseApiModel()
