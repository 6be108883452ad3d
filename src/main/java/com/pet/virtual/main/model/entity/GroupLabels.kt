/*
 * Label entry that links an id and an icon to a group through groupId.
 */
package com.pet.virtual.main.model.entity

data class GroupLabels(

    var id: String = "",
    var name: String = "",
    var labelItemName: String = "",
    var groupId: String = "",
    var icon: String = ""

)
