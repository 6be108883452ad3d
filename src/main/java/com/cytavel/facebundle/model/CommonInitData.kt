/*
 * Groups init results: an optional AuthAgreementResp, a retry string and a portrait image address,
 * all null unless supplied.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CommonInitData(val authAgreementResponse : AuthAgreementResp?= null,
                          val retry: String? = null,
                          val faceAuthHeadPortraitImg: String? = null,
) : Serializable
