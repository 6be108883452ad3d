/*
 * Upload job record: time range, total size, upload token, key and URL, and the files it covers.
 */
package com.hello.pet.support.entity

class UploadCacheInfo {
        var startTime: Long? = null
        var endTime: Long? = null
        var totalSize: Long? = null
        var uploadToken: String? = null
        var uploadKey: String? = null
        var uploadUrl: String? = null
        var files: List<CacheFileInfo>? = null

}
