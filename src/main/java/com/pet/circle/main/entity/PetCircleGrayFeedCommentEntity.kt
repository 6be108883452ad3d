/*
 * Grey-state comment response in which every field is nullable.
 */
package com.pet.circle.main.entity

import com.hello.pet.support.repo.model.GreyInfoResponse
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleGrayFeedCommentEntity {

    var greyInfoResponse: GreyInfoResponse? = null

    /**
     * Pins the JSON key to isGrey whatever getter name Kotlin generates.
     */
    @JsonProperty("isGrey")
    var isGrey: Int? = null
    var lockDown: Boolean? = null

}
