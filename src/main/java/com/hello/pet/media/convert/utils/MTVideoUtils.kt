/*
 * Reads a local video's metadata into an MtVideoDTO and checks whether its video track is H.264.
 * parseVideoInfo uses MediaMetadataRetriever and signals failure by clearing videoUrl. The mime
 * check uses MediaExtractor and lets an IOException from opening the file reach the caller.
 */
package com.hello.pet.media.convert.utils

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import com.hello.pet.media.convert.model.MTUtils
import com.hello.pet.media.convert.model.MtVideoDTO
import java.io.File
import java.io.IOException

/**
 * @Description 视频工具
 */


fun parseVideoInfo(path: String): MtVideoDTO {
    val mtVideoDTO = MtVideoDTO()
    mtVideoDTO.videoUrl = path
    // The size is read before any check, and File.length gives 0 for a missing file.
    mtVideoDTO.videoSize = File(path).length()
    if (mtVideoDTO.videoUrl.isNullOrEmpty()) {
        return mtVideoDTO
    }

    if (!File(path).exists()) {
        return mtVideoDTO
    }

    val retr = MediaMetadataRetriever()
    try {
        retr.setDataSource(mtVideoDTO.videoUrl)

        //时长
        mtVideoDTO.videoDuration =
            MTUtils.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))

        //码率
        mtVideoDTO.videoBitrate =
            MTUtils.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE))

        //高
        mtVideoDTO.videoHeight =
            MTUtils.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))

        //宽
        mtVideoDTO.videoWidth =
            MTUtils.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))

        //旋转角度
        mtVideoDTO.videoRotation =
            MTUtils.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))

    } catch (ignored: Exception) {
        // An empty videoUrl marks a failed read, while fields parsed before the failure keep their
        // values.
        mtVideoDTO.videoUrl = ""
    } finally {
        // Errors from release are swallowed so that they cannot replace the returned result.
        runCatching { retr.release() }
    }

    return mtVideoDTO
}

@Suppress("SameParameterValue")
@Throws(IOException::class)
private fun findVideoMimeType(path: String): String {
    val mediaExtractor = MediaExtractor()
    try {
    mediaExtractor.setDataSource(path)
    val trackCount = mediaExtractor.trackCount
    var mime = ""
    var i = 0
    // Stops at the first track whose mime starts with video/. If there is none, the last track's
    // mime is returned, or an empty string when the file has no tracks.
    while (i < trackCount) {
        val mediaFormat = mediaExtractor.getTrackFormat(i++)
        mime = mediaFormat.getString(MediaFormat.KEY_MIME) ?: ""
        if (mime.startsWith("video/")) {
            break
        }
    }
    return mime
    } finally {
        mediaExtractor.release()
    }
}

@Suppress("SpellCheckingInspection")
@Throws(IOException::class)
fun isAvcVideo(path: String): Boolean {
    val mime = findVideoMimeType(path)
    // True only for an exact video/avc mime, the H.264 type.
    return mime.isNotEmpty() && "video/avc" == mime
}
