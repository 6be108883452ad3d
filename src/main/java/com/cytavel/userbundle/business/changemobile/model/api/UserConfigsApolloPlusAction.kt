/*
 * Request model for the user.configs.apollo action, asking for several keys at once as a nullable
 * array.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.configs.apollo")
class UserConfigsApolloPlusAction(
    var keys: Array<String>? = null
) : BaseApiModel()
