/*
 * Builds H5 page URLs from the current environment's root. For two variants it swaps the hitch-H5
 * path root for another one by plain string replacement.
 */
package com.pet.business.helper

import com.hello.pet.support.environment.server.PetComponent

object CynoRexH5Helper {

    fun getH5PageUrl(page: String): String {
        return PetComponent.h5Environment.buildRootUrl(page)
    }

    fun getH5MainUrl(page: String): String {
        // The replacement only matches this exact prefix, so a root built for another host is
        // returned unchanged.
        return getH5PageUrl(page).replace(
            "https://m.ridehub.example/AppRideHitchH5/",
            "https://m.ridehub.example/AppHitchMainH5/"
        )
    }

    fun getTwoCarUrl(page: String): String {
        return getH5PageUrl(page).replace(
            "https://m.ridehub.example/AppRideHitchH5/",
            "https://m.ridehub.example/AppHitchDriverApplyH5/"
        )
    }

}
