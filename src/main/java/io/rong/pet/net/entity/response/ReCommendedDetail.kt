/*
 * Carries one recommended group's display fields, owner and labels from a JSON response, and
 * flattens them into a string-keyed map through toHashMap.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Extra JSON properties are ignored instead of failing Jackson deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReCommendedDetail(
        var avatar: String? = null,
        var backgroundImg: String? = null,
        var color: String? = null,
        var desc: String? = null,
        var groupId: String? = null,
        var groupName: String? = null,
        var recommendReason: String? = null,
        var icon: String? = null,
        var labelItemName: String? = null,
        var labels: List<RecommendedLabel>? = null,
        var ownerId: String? = null,
        var ownerName: String? = null
) {
    /**
     * Always returns twelve entries keyed by property name; null fields stay as null-valued
     * entries, and labels remain RecommendedLabel objects rather than nested maps.
     */
    fun toHashMap(): HashMap<String, Any?> {
        val map = hashMapOf<String, Any?>()
        map["avatar"] = avatar
        map["backgroundImg"] = backgroundImg
        map["color"] = color
        map["desc"] = desc
        map["groupId"] = groupId
        map["groupName"] = groupName
        map["recommendReason"] = recommendReason
        map["icon"] = icon
        map["labelItemName"] = labelItemName
        map["labels"] = labels
        map["ownerId"] = ownerId
        map["ownerName"] = ownerName
        return map
    }
}
