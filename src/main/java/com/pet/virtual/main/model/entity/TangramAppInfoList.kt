/*
 * Carries a list of TangramAppInfo entries and one flag, read from JSON by the codehaus Jackson
 * mapper.
 */
package com.pet.virtual.main.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class TangramAppInfoList(
    var list: List<TangramAppInfo>,
    @JsonProperty("useTangramConfig")
    var useTangramConfig: Boolean) {

}
