/*
 * Request and reply models of the account-info call. The request's annotation names the action,
 * and the reply is read through its is- methods.
 */
package com.cytavel.platform.accountinfo.useraccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.info")
class UserAccountInfoRequest : BaseApiModel() {
    var cityCode: String? = null
    var adCode: String? = null
}

/** The user's account state and the deposit-free grounds it has. */
class UserAccountInfo {
    /** 0 normal, 1 frozen. */
    var accountStatus: Int = 0
    var zmxyAvailable: Boolean = false
    var newStudentFreeDeposit: Boolean = false
    var withoutPayFreeDeposit: Boolean = false

    /**
     * Only status 1 counts as frozen; 0, or any other value, reads as not frozen.
     */
    fun isAccountFreeze() = accountStatus == 1
    fun isZMXYAvailable() = zmxyAvailable
    fun isNewStudentFreeDeposit() = newStudentFreeDeposit
    fun isWithoutPayFreeDeposit() = withoutPayFreeDeposit
}
