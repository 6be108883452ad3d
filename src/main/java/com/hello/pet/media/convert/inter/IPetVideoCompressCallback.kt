/*
 * Receives each stage of a compression: start, progress against a maximum, the resulting location,
 * or an error message.
 */
package com.hello.pet.media.convert.inter

interface IPetVideoCompressCallback {

    fun onPrepare()

    fun progress(progress: Int, max: Int)

    fun onComplete(videoCompressUrl: String)

    fun onFail(error: String)
}
