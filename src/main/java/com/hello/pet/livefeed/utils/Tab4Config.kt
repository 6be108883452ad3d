/*
 * Holds a tab's display name and link, and Jackson ignores unknown JSON fields when binding it.
 */
package com.hello.pet.livefeed.utils

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Tab4Config(
    var name: String,
    var link: String
)
