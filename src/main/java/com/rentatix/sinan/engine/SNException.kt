package com.rentatix.sinan.engine

/** A survey-engine failure with its code (negative: the engine's own) and message. */
class SNException(val code: Int, val msg: String?) : Exception(msg)
