/*
 * A plain mutable holder. Numeric statuses and sex start at 0 and text fields start at null until
 * a producer fills them.
 */
package com.cytavel.user.service.services.account.mineInfo.model

/** The user's profile as other modules receive it (copied from the user module's MineInfo). */
class MineInfoRemote {
    var accountStatus: Int = 0
    var accountType: Int = 0
    var certStatus: Int = 0
    var studentCertStatus: Int = 0
    var stuCertFailedReason: String? = null
    var cityName: String? = null
    var mobilePhone: String? = null
    var sex: Int = 0
    /**
     * Totals such as calories, distance and ride count are carried as strings, so callers parse or
     * show them as given.
     */
    var sumCal: String? = null
    var sumCarbon: String? = null
    var sumCreditScore: String? = null
    var sumRideDistance: String? = null
    var sumRideNumber: String? = null
    var sumRideTime: String? = null
    var headPortrait: String? = null
    var realName: String? = null
    var createDate: String? = null
    var vipStatus: Int = 0
    var vipExpireDate: String? = null
    var nickName: String? = null
}
