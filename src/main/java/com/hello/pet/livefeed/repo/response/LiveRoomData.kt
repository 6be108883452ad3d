/*
 * Live room holder: stream link and type, cat house identity, and online and subscriber counts
 * kept as strings.
 */
package com.hello.pet.livefeed.repo.response

/**
 * subscribeNum has no default, so every construction must pass it.
 */
data class LiveRoomData(
    var avatarList: List<String>? = null,
    var businessId: String? = null,
    var catFlag: String? = null,
    var catHouseId: String? = null,
    var catHouseName: String? = null,
    var isOperationShow: String? = null,
    var onlineNum: String? = null,
    var streamLink: String? = null,
    var streamLinkType: String? = null,
    var subscribeFlag: Boolean? = null,
    var subscribeNum: String
)
