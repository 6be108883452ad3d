/*
 * Response wrapping a mutable list of Mode; the list stays null when absent.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleGetModeResp(
    var modeList: MutableList<Mode>? = null
)
