/*
 * Jackson-bound label with nullable id, name and icon. Unknown JSON fields are skipped when
 * reading.
 */
package com.hello.pet.support.alert.wukong.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Labels(
    var id: String? = "",
    var name: String? = "",
    var icon: String? = ""
) : Serializable
