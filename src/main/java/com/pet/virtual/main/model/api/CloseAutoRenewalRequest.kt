/*
 * Field-less body for closeAutoRenewal; it adds only its @ActionValue action to BaseApiModel.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.vip.closeAutoRenewal")
class CloseAutoRenewalRequest : BaseApiModel()
