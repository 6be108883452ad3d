/*
 * Carries four nullable integer paging counters that default to zero rather than null.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Page(
    var curPage: Int? = 0,
    var pageSize: Int? = 0,
    var pages: Int? = 0,
    var total: Int? = 0
)
