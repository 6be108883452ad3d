package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * The viewer's month (VIP) card as shown in a live room.
 */
class UserVipCardDisplayDto : Serializable {
    var vipStatus: Int? = null
    var expireText: String? = null
}
