/*
 * Holds a group's identity, owner, avatar, member count and share details as mutable nullable
 * fields.
 */
package io.rong.pet.net.entity.response

import io.rong.pet.net.entity.ShareInfo

data class GroupInfo(
    var groupId: String? = null,
    var groupName: String? = null,
    var avatar: String? = null,
    var ownerId: String? = null,
    var memberNum: Int? = 0,
    var shareInfo: ShareInfo?=null,
    var hasNewAnnouncement:Int?=-1
)
