package com.cytavel.abtest.core.bean

/** Why an experiment fell back to its default version ("11" no experiment id, "12" no default version). */
class AbTestErrorInfo @JvmOverloads constructor(var errorCode: String = "", var errorMsg: String? = null) {
    fun setErrorInfo(code: String, msg: String?): AbTestErrorInfo {
        errorCode = code
        errorMsg = msg
        return this
    }
}
