package com.hello.pet.support.entity

import java.io.Serializable

/**
 * A topic of the cat circle, as lists and posts carry it: id, title, kind (3 opens [url]),
 * pictures and tags; needCreate marks a topic the user typed that does not exist yet.
 */
class HotTopicInfo : Serializable {
    var id: String? = null
    var topic: String? = null
    var type: Int? = null
    var url: String? = null
    var avatar: String? = null
    var tagImgUrl: String? = null
    var tags: List<String>? = null
    var needCreate: Boolean = false
}
