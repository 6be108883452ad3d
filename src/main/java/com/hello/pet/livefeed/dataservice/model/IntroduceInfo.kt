/*
 * Holds introduction content: a revolvingDoor string list, an intro video URL and cover, and an
 * order-application page URL; Jackson skips unknown keys.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class IntroduceInfo {

    var revolvingDoor: ArrayList<String>? = null
    var introduceVideoUrl: String? = null
    var introduceVideoCover: String? = null
    var applyOrderPageUrl: String? = null
}
