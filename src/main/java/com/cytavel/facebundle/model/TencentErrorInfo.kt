package com.cytavel.facebundle.model

/** The Tencent face SDK's error, sent to the server for its records. */
class TencentErrorInfo(
    var domain: String? = null,
    var code: String? = null,
    var desc: String? = null,
    var reason: String? = null
) : java.io.Serializable
