/*
 * A user's id, avatar and nickname, each nullable and null by default.
 */
package com.pet.circle.main.entity

data class TopicUserDetail(
    var id: String? = null,
    var avatar: String? = null,
    var nickName: String? = null
)
