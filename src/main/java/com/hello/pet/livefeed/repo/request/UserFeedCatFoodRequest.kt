package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.ui.utils.currentAdCode
import com.cytavel.vehicle.ui.utils.currentCityCode

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @ClassName UserFeedCatFoodRequest
 */

@ActionValue("pet.user.app.home.feed")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedCatFoodRequest(var id: String = "",
                             var feedQuantity: Int = 0,
                             var feedSource: Int = 0,
                             var blockCode: String = "0",
                             var timestamp: Long = 0L,
                             var mockFeed: Int? = 0,
                             var feedType: Int = 0,
                             var recordVideoFlag: Boolean = false,
                             var recTraceId:String? = null,
                             var adSource:String?=null,
                             var extra_info:String? =null,
                             var repetitionId:String? =null,
                             var cardType:Int? =null,
                             var cityCode: String = currentCityCode(),
                             var adCode: String = currentAdCode(),
                             var rec_info:String? =null) : PetLiveFeedApiModel() {
    /** 1 when the cat house streams through the city stream (streamLinkType 2). */
    var streamType: Int? = null



}
