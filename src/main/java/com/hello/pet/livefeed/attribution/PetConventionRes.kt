/*
 * Holds the title, subtitle, link and button text of a convention response; each field defaults to
 * an empty string.
 */
package com.hello.pet.livefeed.attribution

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetConventionRes(
        var title: String? = "",
        var subTitle: String? = "",
        var url: String? = "",
        var buttonText: String? = ""
)
