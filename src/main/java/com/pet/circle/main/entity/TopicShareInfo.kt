/*
 * Share data for a topic: an image, two titles and two links, all nullable.
 */
package com.pet.circle.main.entity

data class TopicShareInfo(
    var imgUrl: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var jumpLink: String? = null,
    var dslUrl: String? = null
)
