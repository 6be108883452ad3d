package com.cytavel.abtest.core.bean

/**
 * The version an experiment gives this user. resultType: 0 fresh from the server, 1 from the
 * local cache, 2 the default version (no data or an error; errorInfo says which).
 */
class AbTestResult @JvmOverloads constructor(
    val experimentId: String,
    val versionID: String,
    val env: Map<String, String>? = null,
    val resultType: Int = 0,
    val errorInfo: AbTestErrorInfo? = null,
    val versionArgs: Map<String, String>? = null
)

/** Why an experiment fell back to its default version ("11" no experiment id, "12" no default version). */
class AbTestErrorInfo @JvmOverloads constructor(var errorCode: String = "", var errorMsg: String? = null) {
    fun setErrorInfo(code: String, msg: String?): AbTestErrorInfo {
        errorCode = code
        errorMsg = msg
        return this
    }
}
