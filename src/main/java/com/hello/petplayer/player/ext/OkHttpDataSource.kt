/*
 * Opens a DataSpec as one OkHttp GET that asks for the spec's byte range, then serves reads from
 * the response body until the counted bytes run out. close ends the transfer and frees the stream
 * and response. read returns data only after a successful open. The Factory gives ExoPlayer a new
 * source for each use, and all of them share the one client.
 */
package com.hello.petplayer.player.ext

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.EOFException
import java.io.IOException
import java.io.InputStream

/** ExoPlayer data source reading http(s) video through an OkHttp client (range requests). */
class OkHttpDataSource(private val client: OkHttpClient) : BaseDataSource(true) {
    private var dataSpec: DataSpec? = null
    private var response: Response? = null
    private var stream: InputStream? = null
    /**
     * Bytes still to serve; C.LENGTH_UNSET means the length is unknown, so reads go on until the
     * stream ends.
     */
    private var bytesRemaining = C.LENGTH_UNSET.toLong()
    /**
     * Set only once transferStarted has run, so close reports transferEnded only for an open that
     * got that far.
     */
    private var opened = false

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec
        transferInitializing(dataSpec)
        val builder = Request.Builder().url(dataSpec.uri.toString())
        // A Range header is sent only for a partial request: position 100 and length 50 give
        // "bytes=100-149", and position 100 with no length gives "bytes=100-".
        if (dataSpec.position != 0L || dataSpec.length != C.LENGTH_UNSET.toLong()) {
            val end = if (dataSpec.length == C.LENGTH_UNSET.toLong()) "" else (dataSpec.position + dataSpec.length - 1).toString()
            builder.header("Range", "bytes=${dataSpec.position}-$end")
        }
        // The spec's own headers are set after the Range header, so a Range header among them
        // replaces the computed one.
        for ((k, v) in dataSpec.httpRequestHeaders) builder.header(k, v)
        val resp = try {
            client.newCall(builder.build()).execute()
        } catch (e: IOException) {
            throw HttpDataSource.HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN)
        }
        response = resp
        if (!resp.isSuccessful) {
            val code = resp.code()
            resp.close()
            throw HttpDataSource.InvalidResponseCodeException(code, resp.message(), null, resp.headers().toMultimap(), dataSpec, ByteArray(0))
        }
        val body = resp.body()!!
        val input = body.byteStream()
        stream = input
        // A 200 reply means the server sent the whole file from byte 0, so the bytes before
        // position are read and dropped; a 206 reply already starts at position. With position
        // 10000, the loop reads 4096, 4096 and then 1808 bytes.
        val bytesToSkip = if (resp.code() == 200 && dataSpec.position != 0L) dataSpec.position else 0L
        var skipped = 0L
        val skipBuffer = ByteArray(4096)
        while (skipped < bytesToSkip) {
            val n = input.read(skipBuffer, 0, minOf(skipBuffer.size.toLong(), bytesToSkip - skipped).toInt())
            // The body ended before the requested position was reached, so the open fails.
            if (n == -1) throw HttpDataSource.HttpDataSourceException.createForIOException(EOFException(), dataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN)
            skipped += n
        }
        val contentLength = body.contentLength()
        // With a spec length, that length is the count; otherwise it is the body length minus the
        // skipped bytes. For example, a 200 reply of 50000 bytes with position 10000 leaves 40000
        // bytes.
        bytesRemaining = if (dataSpec.length != C.LENGTH_UNSET.toLong()) dataSpec.length
        else if (contentLength >= 0) contentLength - bytesToSkip else C.LENGTH_UNSET.toLong()
        opened = true
        transferStarted(dataSpec)
        return bytesRemaining
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT
        // Each read is clamped to the bytes that remain, so the source never serves more than the
        // spec's length.
        val toRead = if (bytesRemaining == C.LENGTH_UNSET.toLong()) length else minOf(length.toLong(), bytesRemaining).toInt()
        val read = stream?.read(buffer, offset, toRead) ?: -1
        if (read == -1) return C.RESULT_END_OF_INPUT
        if (bytesRemaining != C.LENGTH_UNSET.toLong()) bytesRemaining -= read
        bytesTransferred(read)
        return read
    }

    /**
     * The URL of the request that produced the response, which follows any redirects; before an
     * open, or after close, the spec's URI is used.
     */
    override fun getUri(): Uri? = response?.request()?.url()?.toString()?.let { Uri.parse(it) } ?: dataSpec?.uri

    /**
     * close also runs after a failed open. Because the fields are nulled, a second call only skips
     * the closes.
     */
    override fun close() {
        if (opened) {
            opened = false
            transferEnded()
        }
        stream?.close()
        response?.close()
        stream = null
        response = null
    }

    class Factory(private val client: OkHttpClient) : DataSource.Factory {
        override fun createDataSource(): DataSource = OkHttpDataSource(client)
    }
}
