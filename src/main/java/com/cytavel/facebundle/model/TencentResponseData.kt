/*
 * Mutable result holder whose string fields are nullable but default to empty strings. Only an
 * explicit JSON null makes them null, while error starts as null.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TencentResponseData(
        var identifyStr: String? = "",
        var encryptAESKey: String? = "",
        var userImageString:String? = "",
        var error: TencentErrorInfo? = null,
        var userEncryptAESKey: String? = "",// 加密之后的userImageString的Key
        var userVideoString: String? = ""
) : Serializable
