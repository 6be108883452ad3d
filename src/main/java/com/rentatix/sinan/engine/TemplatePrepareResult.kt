package com.rentatix.sinan.engine

/** Why a template could not be prepared: a code and a message. */
class TemplatePrepareResult(private val code: Int, private val message: String?) {

    constructor(ex: SNException) : this(ex.code, ex.msg)

    fun code() = code

    fun message() = message

    companion object {
        @JvmStatic
        fun fromException(e: Exception) = TemplatePrepareResult(-100, e.message)
    }
}
