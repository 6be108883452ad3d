/*
 * Every field defaults to null, giving a no-argument constructor; tags may hold null entries.
 */
package com.pet.circle.main.entity

import java.util.ArrayList

data class TopicDetail(
    var id: String? = null,
    var avatar: String? = null,
    var topic: String? = null,
    var tags: ArrayList<String?>? = null,
    var tagImgUrl:String? = null
)
