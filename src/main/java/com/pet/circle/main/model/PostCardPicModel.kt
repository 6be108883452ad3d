/*
 * Picture entry for a post: only url is required, and every other field defaults to null.
 */
package com.pet.circle.main.model

data class PostCardPicModel(
    var url: String,
    var catLabelIds: ArrayList<String>? = null,
    var nickname: String? = null,
    var width: String? = null,
    var height: String? = null,
    var format: String? = null,
    var fileSize: String? = null,
    var sourceType: String? = null
)
