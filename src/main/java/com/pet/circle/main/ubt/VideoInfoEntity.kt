/*
 * Holds one video's size, location, format, compression and upload outcome, with every field
 * stored as a nullable string.
 */
package com.pet.circle.main.ubt

/**
 * Every field defaults to null and is a var, so an instance can be created empty and filled in
 * step by step. Equality and copy use all twelve fields.
 */
data class VideoInfoEntity(var width: String? = null,  //视频的宽
                           var height: String? = null,  //视频的高
                           var srcSize: String? = null,  //视频的大小
                           var url: String? = null,  //远程视频的url
                           var localPath: String? = null,  //本地视频地址
                           var format: String? = null,  //视频格式
                           var compressSize: String? = null,  //压缩后的视频大小
                           var startUpTime: String? = null,  //视频开始上传的时间
                           var endUpTime: String? = null,  //视频结束上传的时间
                           var uploadResult: String? = null,  //最终上传的结果
                           var failMsg: String? = null,  //最终上传失败原因
                           var ratio: String? = null //总体压缩率
)
