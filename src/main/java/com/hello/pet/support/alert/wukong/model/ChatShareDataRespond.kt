/*
 * Same group fields as ChatShareData, with each label held as an untyped map instead of a Label
 * object.
 */
package com.hello.pet.support.alert.wukong.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ChatShareDataRespond : Serializable {
    var groupId: String? = ""
    var groupName: String? = ""
    var desc: String? = ""
    var avatar: String? = ""
    var shareContent: String? = ""
    var labels: ArrayList<HashMap<String, Any?>>? = null

    /**
     * shareContent is not put in the map; labels is passed as the same list of maps.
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
