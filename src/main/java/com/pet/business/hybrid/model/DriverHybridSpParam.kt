package com.pet.business.hybrid.model

/**
 * A key/value the H5 page stores in, or reads from, the app's local storage.
 */
class DriverHybridSpParam {
    var spKey: String? = null
    var spValue: Any? = null
}
