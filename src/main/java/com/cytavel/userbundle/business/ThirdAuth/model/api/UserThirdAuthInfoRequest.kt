package com.cytavel.userbundle.business.ThirdAuth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks how the user may enter a partner [platform]: its page at once, or after authorizing (code 450). */
@ActionValue("user.thirdAuth.info")
class UserThirdAuthInfoRequest(var platform: Int, var lng: String?, var lat: String?) : BaseApiModel()
