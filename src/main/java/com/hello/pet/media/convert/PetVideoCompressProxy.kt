/*
 * Adds an automatic fallback on top of PetVideoCompress. The overridden setters record the clip
 * range, callback and extras before passing them to the base class. When the base class calls
 * fail, the same request is replayed on a VideoCompressThirdParty instance.
 */
package com.hello.pet.media.convert

import android.content.Context
import android.util.Log
import com.hello.pet.media.convert.inter.IPetVideoCompress
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback
import com.hello.pet.media.model.PetMediaMetaInfo

open class PetVideoCompressProxy(context: Context, videoUrl: String, mediaInfo: PetMediaMetaInfo? = null): PetVideoCompress(context, videoUrl, mediaInfo) {
    /**
     * Stays null until fail runs, and is then replaced on each later failure.
     */
    private var compressor: IPetVideoCompress? = null

    // Kept so the request can be handed over to the fallback compressor
    var startMs: Long = 0
    var endMs: Long = 0
    var compressCallback: IPetVideoCompressCallback? = null
    var extras: HashMap<String, String>? = null

    override fun setClipRange(
        startMs: Long,
        endMs: Long) {
        Log.d("pet", "compress by pet proxy")
        this.startMs = startMs
        this.endMs = endMs
        super.setClipRange(startMs, endMs)
    }

    override fun setCallback(callback: IPetVideoCompressCallback?) {
        this.compressCallback = callback
        super.setCallback(callback)
    }

    override fun setExtraParams(extras: HashMap<String, String>?) {
        this.extras = extras
        super.setExtraParams(extras)
    }

    /**
     * This override does not call super.fail, so the base failure handling is replaced, not
     * extended. The failure message is not used.
     */
    override fun fail(msg: String) {
        Log.d("pet", "PetVideoCompress onConvertFailed, auto switch 2 third party!!")
        // The fallback gets the same context and videoUrl, but not mediaInfo, so it parses the
        // video info itself.
        compressor = VideoCompressThirdParty(context, videoUrl)
        compressor?.setCallback(compressCallback)
        compressor?.setExtraParams(extras)
        // This call must come last. VideoCompressThirdParty starts compressing inside
        // setClipRange, so the callback and extras have to be set before it.
        compressor?.setClipRange(startMs, endMs)
    }
}
