/*
 * Serializable group record; Jackson skips unknown JSON fields when reading it, and labels are
 * typed as Label.
 */
package com.hello.pet.support.alert.wukong.model

import java.io.Serializable
import io.rong.pet.net.entity.response.Label
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/*
 * 群数据类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ChatShareData(
    var groupId: String? = "",
    var groupName: String? = "",
    var desc: String? = "",
    var avatar: String? = "",
    var shareContent: String? = "",
    var labels: ArrayList<Label>? = null
) : Serializable {

    /**
     * shareContent is left out of the map, and labels goes in as the same list reference.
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
