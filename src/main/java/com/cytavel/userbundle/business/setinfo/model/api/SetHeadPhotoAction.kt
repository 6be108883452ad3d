/*
 * Request model for the user.account.setPhoto action, carrying an optional photo string that
 * defaults to null.
 */
package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.setPhoto")
class SetHeadPhotoAction(val photo: String? = null) : BaseApiModel()
