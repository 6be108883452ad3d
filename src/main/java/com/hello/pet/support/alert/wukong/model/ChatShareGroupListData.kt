/*
 * Group record for sharing to a group chat, serializable and tolerant of unknown JSON fields, with
 * labels typed as Labelss.
 */
package com.hello.pet.support.alert.wukong.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/*
 * 群聊分享
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ChatShareGroupListData(
    var groupId: String? = "",
    var groupName: String? = "",
    var desc: String? = "",
    var avatar: String? = "",
    var shareContent: String? = "",
    var labels: ArrayList<Labelss>? = null
) : Serializable {

    /**
     * Like its sibling models, the map omits shareContent and reuses the labels list as it is.
     */
    fun toHashMap(): HashMap<String,Any?> {
        val map = HashMap<String,Any?>()
        map["groupId"] = groupId
        map["groupName"] = groupName
        map["desc"] = desc
        map["avatar"] = avatar
        map["labels"] = labels
        return map
    }
}
