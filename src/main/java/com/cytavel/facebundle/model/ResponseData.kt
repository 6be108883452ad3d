/*
 * Mutable response holder with two nullable payloads that can be filled after construction. As a
 * plain class, it has no data-class equals or copy.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ResponseData(var tencentResponseData: TencentResponseData? = null,
                   var aliClientCompareData: AliClientCompareData? = null) : Serializable
