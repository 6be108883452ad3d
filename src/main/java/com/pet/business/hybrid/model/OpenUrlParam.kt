package com.pet.business.hybrid.model

/**
 * Parameters of the H5 "open web view" call.
 */
class OpenUrlParam {
    var url: String? = null
}
