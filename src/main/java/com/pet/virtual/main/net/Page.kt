/*
 * Paging counters that default to zero when the JSON leaves them out.
 */
package com.pet.virtual.main.net

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Page(
    var curPage: Int = 0,
    var pageSize: Int = 0,
    var pages: Int = 0,
    var total: Int = 0
)
