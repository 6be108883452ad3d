/*
 * Video block data: an id plus optional feed detail and dynamic data.
 */
package com.hello.pet.livefeed.dataservice.model

class PetECVideo {
  var videoId: String = ""
  var feedDetail: PetUserFeedDetail? = null
  var feedDynamicData: UserFeedDynamicData? = null
}
