/*
 * Holds mutable playback settings; the ExoPlayer implementation copies most at construction but
 * rereads autoPlay on each prepare().
 */
package com.hello.petplayer

import com.hello.petplayer.ubt.PetVideoUbt

class PlayerParams {
    //是否使用okhttp
    var useOkHttp = false
    //是否开启视频缓存
    var cacheEnabled = true
    //视频埋点信息
    var videoInfo: PetVideoUbt.VideoInfo? = null
    //本次视频是否开启缓存
    var cacheAllowed = false
    //自动播放
    var autoPlay = true
    // 解码器兜底
    var enableDecoderFallback = true
    // DefaultLoadControl 的缓冲时长（毫秒）
    var minBufferMs = 50000
    var maxBufferMs = 50000
    /**
     * Playback starts once this many milliseconds are buffered; after a rebuffer the next field's
     * threshold applies instead.
     */
    var bufferForPlaybackMs = 2500
    var bufferForPlaybackAfterRebufferMs = 5000

}
