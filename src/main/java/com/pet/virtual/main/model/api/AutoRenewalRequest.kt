/*
 * Field-less body for getAutoRenewal; it adds only its @ActionValue action to BaseApiModel.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.vip.autoRenewal")
class AutoRenewalRequest : BaseApiModel()
