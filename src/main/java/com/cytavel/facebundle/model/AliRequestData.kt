/*
 * Wraps a single token string, empty by default; unknown JSON fields are skipped.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AliRequestData(val token: String = "") : Serializable
