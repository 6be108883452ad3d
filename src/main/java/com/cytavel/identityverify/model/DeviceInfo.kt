/*
 * Plain holder filled with device facts for the identity page; sizes default to zero and text
 * fields to null until set.
 */
package com.cytavel.identityverify.model

/** Device facts the check page asks for (getDeviceInfo). */
class DeviceInfo {
    var authToken: String? = null
    var deviceFingerprinting: String? = null
    var phoneBrand: String? = null
    var model: String? = null
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var pixelRatio: Float = 0f
    var deviceMacAddress: String? = null
    var appVersion: String? = null
    var phone: String? = null
    var userGuid: String? = null
}
