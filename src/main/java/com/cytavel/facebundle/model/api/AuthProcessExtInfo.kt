/*
 * Mutable holder of extra auth-process values: video, image, key, token, SDK and risk strings plus
 * an integer encrypt value, all starting null.
 */
package com.cytavel.facebundle.model.api

class AuthProcessExtInfo {
    var videoStr: String? = null
    var userEncryptAESKey: String? = null
    var encrypt: Int? = null
    var userVideoString: String? = null
    var userImageString: String? = null
    var aes: String? = null
    var reqKey: String? = null
    var bytedToken: String? = null
    var sdkData: String? = null
    var riskInfo: String? = null
}
