/*
 * Carries three optional string fields, all defaulting to null, nested inside
 * HelloBioAuthInitData.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped, and missing keys stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HelloBioAuthExtInfo(
        val adImgUrl: String? = null,
        val helmetVerifyFailedImg: String? = null, // 提示图片url
        val checkSucceedImg: String? = null //校验成功标识的图片
) : Serializable
