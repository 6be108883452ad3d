package com.hello.pet.media.model

/** The streams of one media file, and the probe result as JSON for logs. */
class PetMediaMetaInfo {
    var streams: ArrayList<PetMediaStream> = ArrayList()
    var rawJson: String = ""

    fun findVideoStream(): PetMediaStream? = streams.firstOrNull { it.codec_type == "video" }
}
