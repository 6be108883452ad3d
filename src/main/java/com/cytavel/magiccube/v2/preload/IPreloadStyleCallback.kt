/*
 * Result of preloading a style: the url on success, or a failure code and message.
 */
package com.cytavel.magiccube.v2.preload

interface IPreloadStyleCallback {
    fun onSuccess(url: String)
    fun onFailed(code: Int, msg: String)
}
