/*
 * Holds group details (identity, owner, labels, sharing, announcement, configs) in nullable
 * mutable fields, all with defaults, so an instance can be built empty and filled field by field;
 * groupMemberCount and inGroup start at 0.
 */
package io.rong.pet.net.entity.response

data class IMGroupHomeResponse(
    var avatar: String? = null,
    var desc: String? = null,
    var groupId: String? = null,
    var groupMemberCount: Int? = 0,
    var groupName: String? = null,
    var inGroup: Int? = 0,
    var labels: MutableList<Label>? = null,
    var ownerId: String? = null,
    var ownerName: String? = null,
    var shareInfo: ShareInfo? = null,
    var catHouse: CatHouse? = null,
    var businessScene: String? = null,
    var announcementInfo: AnnouncementInfo? = null,
    var configs: MutableList<Config>? = null
)
