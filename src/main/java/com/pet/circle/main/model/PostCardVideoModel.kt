/*
 * Video entry for a post: url, coverUrl and orientation are required, while duration and the size
 * fields default to null.
 */
package com.pet.circle.main.model

data class PostCardVideoModel(
    var url: String, //视频地址
    var coverUrl: String, //视频封面地址
    var orientation: String,
    var duration: String? = null,//视频时长
    var width: String? = null,
    var height: String? = null,
    var format: String? = null,
    var fileSize: String? = null,
    var sourceType: String? = null
)
