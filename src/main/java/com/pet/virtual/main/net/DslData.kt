/*
 * Every parameter has a default, so a no-argument constructor exists for the mapper and missing
 * keys keep these values.
 */
package com.pet.virtual.main.net

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DslData(
    var address: String = "",
    var catHouseName: String = "",
    var coverImage: String = "",
    var distance: String = "",
    var hasCat: Int = 0,
    var id: Int = 0,
    var labelList: List<String> = mutableListOf(),
    var subscribeInfo: String = ""
)
