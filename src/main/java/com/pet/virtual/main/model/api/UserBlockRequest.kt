/*
 * Request to block or unblock shieldUserId, sent with userId; type picks the action from the
 * companion constants.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * @Description 用户屏蔽请求
 */
@ActionValue("pet.social.app.user.shield")
class UserBlockRequest() : BaseApiModel() {

    var userId: String = ""

    var shieldUserId: String = ""

    /**
     * Defaults to blocking; set TYPE_CANCEL_BLOCK (2) to unblock.
     */
    var type: Int = TYPE_BLOCK

    companion object {
        const val TYPE_BLOCK = 1
        const val TYPE_CANCEL_BLOCK = 2
    }
}
