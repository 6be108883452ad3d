package com.cytavel.magiccube.v2.preload

/** A preload's answer: code 0 on success, else the failure and its message. */
class WKResponse<T>(val code: Int, val msg: String?, val data: T) {
    val isSuccess: Boolean get() = code == 0
}
