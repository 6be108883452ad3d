/*
 * Carries an audit string and a code, each nullable and defaulting to empty.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AliClientCompareData(var audit: String? = "", var code: String? = "") : Serializable
