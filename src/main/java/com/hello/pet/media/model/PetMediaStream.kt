package com.hello.pet.media.model

/** One stream of a media file, named as a media probe reports it. */
class PetMediaStream {
    var mediaUrl: String? = null
    var index: Int = 0
    var codec_type: String? = null
    var codec_name: String? = null
    var width: Int = 0
    var height: Int = 0
    var bit_rate: Long = 0
    var r_frame_rate: String = "30/1"
    var pix_fmt: String? = null
    var duration: Long = 0
    var tags: PetMediaStreamTags? = null
}

class PetMediaStreamTags {
    var rotate: String? = null
}
