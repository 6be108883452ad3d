package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * Reply of the launch-data report.
 */
class PetLaunchUbtResponse : Serializable {
    var traceId: String? = null
}
