/*
 * Request model for the user.account.bindMobileForOffLine action, carrying nullable mobile, code,
 * encryptUid and continueBindMobile fields that all default to null.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.bindMobileForOffLine")
class BindMobileForOffLineAction(
    var mobile: String? = null,
    val code: String? = null,
    val encryptUid: String? = null,
    var continueBindMobile: Boolean? = null
) : BaseApiModel()
