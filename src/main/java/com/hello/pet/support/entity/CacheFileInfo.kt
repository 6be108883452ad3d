/*
 * Describes one cached file; UploadCacheInfo holds a list of these.
 */
package com.hello.pet.support.entity

class CacheFileInfo {
        var fileType: String? = null
        var fileSize: Long? = null
        var filePath: String? = null
        var fileName: String? = null
}
