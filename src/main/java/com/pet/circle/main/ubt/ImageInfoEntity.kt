/*
 * Mutable record of one image's width, height, size, URL, local path and format, plus upload
 * duration, result code and failure message, all defaulting to null.
 */
package com.pet.circle.main.ubt

data class ImageInfoEntity(var width: String? = null, var height: String? = null, var size: String? = null, var url: String? = null, var localPath: String? = null,
                          var format: String? = null,
                           // 上传耗时
                           var uploadDuring: String? = null,
                           // 上传结果
                           var uploadResult: Int? = null,
                           // 失败原因
                           var failMsg: String? = null)
