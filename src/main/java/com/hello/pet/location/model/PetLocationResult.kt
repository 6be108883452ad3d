package com.hello.pet.location.model

import java.io.Serializable

/**
 * One location result: coordinates (null when only the IP was resolved), city/area codes,
 * the device IP, how it was obtained ([resultType]) and when it was saved.
 */
class PetLocationResult : Serializable {
    var latitude: Double? = null
    var longitude: Double? = null
    var cityCode: String? = null
    var adCode: String? = null
    var ip: String? = null
    var resultType: PetLocationResultType? = null
    var errorCode: String? = null
    var message: String? = null
    var saveTime: String? = null
}
