/*
 * Maps the JSON for entering a live room, ignoring unknown keys; only roomName lacks a default and
 * is non-nullable, so every other field may be absent.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetUserLiveEnterResponse(
    var businessId: String? = null,
    var id: String? = null,
    var introduce: String? = null,
    var liveRoomData: LiveRoomData? = null,
    var liveRoomType: String? = null,
    var streamLink: String? = null,
    var onlineNum: String? = null,
    var rewardCount: String? = null,
    var roomAvatar: String? = null,
    var roomCover: String? = null,
    var roomName: String
)
