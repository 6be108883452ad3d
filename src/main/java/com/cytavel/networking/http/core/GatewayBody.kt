package com.cytavel.networking.http.core

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * The JSON body SignConverter builds. It carries the provider's URL (read when the request was
 * built) and the action, which CytavelInterceptor uses to address the request.
 */
class GatewayBody(
    val url: String,
    val action: String?,
    val json: String,
    /** The method is @MustLogin and no token is known: the call is answered locally. */
    val loginMissing: Boolean
) : RequestBody() {
    private val delegate = RequestBody.create(JSON, json)

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) = delegate.writeTo(sink)

    companion object {
        @JvmField
        val JSON: MediaType = MediaType.parse("application/json; charset=utf-8")!!
    }
}
