/*
 * JSON paging counters; missing fields stay zero, and unknown fields are ignored.
 */
package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PageDataModel(
    var curPage: Int = 0,
    var pageSize: Int = 0,
    var pages: Int = 0,
    var total: Int = 0
)
