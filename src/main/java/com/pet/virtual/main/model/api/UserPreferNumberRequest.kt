/*
 * Request for a user's total prefer number, keyed only by userId, which is empty by default.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.getUserTotalPreferNumber")
class UserPreferNumberRequest(var userId: String = "") : BaseApiModel()
