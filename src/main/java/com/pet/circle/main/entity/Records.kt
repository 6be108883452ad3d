/*
 * Page wrapper whose lastPreferId defaults to an empty string, while list may stay null.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Records(var lastPreferId: String = "",var list: List<PetCircleLikePageRecords>? = null)
