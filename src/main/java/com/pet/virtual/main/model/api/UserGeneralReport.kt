/*
 * Report request for userId whose businessType defaults to TYPE_CLEAR_FANS.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * @Description 一般举报，如清空粉丝
 */
@ActionValue("pet.social.app.generalReport")
class UserGeneralReport(
    var userId: String = "",
    var businessType: Int = TYPE_CLEAR_FANS
) : BaseApiModel() {

    companion object {
        /**
         * This is the only business type defined here, and it is the constructor default.
         */
        const val TYPE_CLEAR_FANS = 1
    }
}
