/*
 * Probes a media file in two passes and turns each track into a PetMediaStream named like a media
 * probe's output. MediaMetadataRetriever first supplies the container bitrate and rotation.
 * MediaExtractor then lists every track, and video tracks fall back to those container values. The
 * stream list is serialized with fastjson into rawJson as a copy for logs.
 */
package com.hello.pet.media.tool

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Build
import com.alibaba.fastjson.JSON
import com.hello.pet.media.model.PetMediaMetaInfo
import com.hello.pet.media.model.PetMediaStream
import com.hello.pet.media.model.PetMediaStreamTags

/** Media probing and device facts for the media module. */
object PetMediaTool {

    /** The first ABI this device runs, e.g. "arm64-v8a". */
    @JvmStatic
    fun getDeviceAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    /**
     * Probes the streams of the file at [path]: codec, size, bitrate, frame rate and rotation of
     * each track. Throws when the file cannot be read.
     */
    @JvmStatic
    fun getMediaMetaInfo(path: String): PetMediaMetaInfo {
        val info = PetMediaMetaInfo()
        var bitrate = 0L
        var rotation: String? = null
        val retriever = MediaMetadataRetriever()
        // This pass is best effort: any failure leaves bitrate 0 and rotation null. The extractor
        // pass decides whether the file can be read at all.
        try {
            retriever.setDataSource(path)
            bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toLongOrNull() ?: 0L
            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        } catch (ignore: Exception) {
        } finally {
            retriever.release()
        }
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            // A file with no tracks yields an empty streams list.
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: ""
                info.streams.add(PetMediaStream().apply {
                    mediaUrl = path
                    index = i
                    // The part before the slash becomes the type, e.g. "video/avc" becomes
                    // "video". A missing MIME gives "", which takes the non-video branch.
                    codec_type = mime.substringBefore('/')
                    codec_name = codecName(mime)
                    if (codec_type == "video") {
                        width = format.intOr(MediaFormat.KEY_WIDTH)
                        height = format.intOr(MediaFormat.KEY_HEIGHT)
                        val fps = format.intOr(MediaFormat.KEY_FRAME_RATE)
                        // The default "30/1" stays when the format has no rate or a rate of 0. A
                        // rate of 25 becomes "25/1".
                        if (fps > 0) r_frame_rate = "$fps/1"
                        // The track bitrate is used first. A missing or 0 value falls back to the
                        // container's, e.g. 0 with a container bitrate of 2000000 gives 2000000.
                        bit_rate = format.intOr(MediaFormat.KEY_BIT_RATE).toLong().takeIf { it > 0 } ?: bitrate
                        tags = PetMediaStreamTags().apply { rotate = rotation }
                    } else {
                        bit_rate = format.intOr(MediaFormat.KEY_BIT_RATE).toLong()
                    }
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        // KEY_DURATION is in microseconds, so 5000000 becomes 5000 ms.
                        duration = format.getLong(MediaFormat.KEY_DURATION) / 1000
                    }
                })
            }
        } finally {
            extractor.release()
        }
        info.rawJson = JSON.toJSONString(info.streams)
        return info
    }

    /**
     * A missing key reads as 0 instead of making getInteger throw.
     */
    private fun MediaFormat.intOr(key: String): Int = if (containsKey(key)) getInteger(key) else 0

    /** Probe-style codec name of a MIME type: video/hevc -> hevc, video/avc -> h264. */
    private fun codecName(mime: String): String = when (mime) {
        MediaFormat.MIMETYPE_VIDEO_AVC -> "h264"
        MediaFormat.MIMETYPE_VIDEO_HEVC -> "hevc"
        // Any other MIME keeps the part after the slash, e.g. "audio/opus" becomes "opus".
        MediaFormat.MIMETYPE_AUDIO_AAC -> "aac"
        else -> mime.substringAfter('/')
    }
}
