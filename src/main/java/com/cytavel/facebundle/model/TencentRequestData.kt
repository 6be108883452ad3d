/*
 * Non-null request parameters whose defaults are empty strings, false and 0, so missing JSON keys
 * never produce null fields.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TencentRequestData(
        val appId: String = "",
        val version: String = "",
        val nonce: String = "",
        val userId: String = "",
        val sign: String = "",
        val orderNo: String = "",
        val uploadImage: Boolean = false,
        val videoMode: Int = 0,
        val videoPublicKey: String = "",
        val videoEncryptIV: String = ""
) : Serializable
