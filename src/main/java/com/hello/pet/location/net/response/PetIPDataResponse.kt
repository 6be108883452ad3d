package com.hello.pet.location.net.response

import java.io.Serializable

/**
 * City resolved from the caller's IP: the IP and a map of codes ("cityCode", "countyAdCode").
 */
class PetIPDataResponse : Serializable {
    var ip: String? = null
    var cityMap: HashMap<String, String>? = null
}
