package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Paging info of a list reply: current page, page count, size and total.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockPageEntity(
    var curPage: Int? = null,
    var pages: Int? = null,
    var pageSize: Int? = null,
    var total: Int? = null,
)
