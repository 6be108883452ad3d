/*
 * Holds one group's avatar, name and id for a sharing list.
 */
package io.rong.imkit.share.model

class ShareGroupListInfo {
    var avatar: String = ""
    var groupName: String = ""
    var groupId: String = ""
}
