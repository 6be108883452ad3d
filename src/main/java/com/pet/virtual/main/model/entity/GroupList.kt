/*
 * Group with display text and nullable labels, compared across all of its fields.
 */
package com.pet.virtual.main.model.entity

data class GroupList(
    var groupName: String = "",
    var desc: String = "",
    var avatar: String = "",
    var labels: List<GroupLabels>? = null,
    var groupId: String = ""

)
