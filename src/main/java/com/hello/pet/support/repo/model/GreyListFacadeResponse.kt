/*
 * Jackson-mapped grey-list result inside PetUserFacadeResponse; unknown JSON fields are ignored
 * and absent fields stay null.
 */
package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class GreyListFacadeResponse {
    @JsonProperty("isGrey")
    var isGrey: Int? = null //是否命中灰度名单
    var greyInfoResponse: GreyInfoResponse? = null
}
