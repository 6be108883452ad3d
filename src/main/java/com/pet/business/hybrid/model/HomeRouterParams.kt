package com.pet.business.hybrid.model

/**
 * Parameters of the H5 "go home" call: which business tab to open.
 */
class HomeRouterParams {
    var businessType: String? = null
}
