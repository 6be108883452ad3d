/*
 * Holds one crowdfunding block's detail as plain serializable fields: the place with its
 * coordinates, funded and target counts with a percentage, text lines, supporters and the
 * applicant. Non-null fields start as empty strings or zero.
 */
package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * Detail of a crowdfunding block (building a cat house): place, progress and supporters.
 */
class PetUserFundingDetail : Serializable {
    var id: String = ""
    var name: String = ""
    var address: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var crowdFundingNum: Int = 0
    var crowdFundingTargetNum: Int = 0
    var crowdPercentage: Double = 0.0
    var supportText: String? = null
    var horseText: List<String>? = null
    var tags: List<String>? = null
    var supportDetails: List<SupportDetail>? = null
    var applyUserDetail: ApplyUserDetail? = null

    /**
     * One supporter; only the avatar is non-null.
     */
    class SupportDetail : Serializable {
        var avatar: String = ""
        var nickname: String? = null
    }

    class ApplyUserDetail : Serializable {
        var userName: String? = null
        var avatar: String? = null
    }
}
