package com.hello.pet.support.ubt

/**
 * Common tracking info: the ad source whose rec trace id is added, and extra business info.
 */
class PetBaseUbtInfo {
    var adSource: String? = null
    var extraInfo: HashMap<String, String>? = null
}
