/*
 * One page of feed results parsed from JSON: the paging details and that page's feed records.
 */
package com.hello.pet.livefeed.repo.response

import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedListResp(
    var page: PetBlockPageEntity? = null,
    var records: List<PetUserFeedDetail>? = null,
)
