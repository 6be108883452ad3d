/*
 * Holds a response whose status is compared against the companion constants, together with a url,
 * portrait image, version and authItems. Unknown JSON fields are ignored.
 */
package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAgreementResp {
    //根据后台给的数值进行跳转, 1:去往授权页, 2:去往申述页
    var status: Int? = null
    //需要加载的url
    var url: String? = null
    //图片地址
    var faceAuthHeadPortraitImg: String? = null
    //版本号
    var ver: String? = null
    var authItems: Array<String>? = null
    companion object{
        const val AUTH_GO_AUTHORIZE = 1
        const val AUTH_GO_DECLARE = 2
    }
}
