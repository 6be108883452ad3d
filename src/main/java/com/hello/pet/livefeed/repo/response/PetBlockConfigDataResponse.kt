package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * Live-room block config: the activity cards and the viewer's month-card display.
 */
class PetBlockConfigDataResponse : Serializable {
    var activityEntranceList: List<ActiveEntrance>? = null
    var userVipCardDisplayDto: UserVipCardDisplayDto? = null
}
