package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Claims the prize a share code pointed at, for the user's city. */
@ActionValue("user.activity.homepagePrizeAward")
class HomepagePrizeAwardRequest(
    var userToken: String? = null,
    var activityCode: String? = null,
    var cityCode: String? = null,
    var adCode: String? = null,
    var channelCode: String? = null
) : BaseApiModel()
