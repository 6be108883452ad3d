package com.cytavel.ads.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

/** The video template's player: plays a downloaded creative from its file uri. */
class HBAdVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {

    fun initUri(uri: Uri) {
        setVideoURI(uri)
    }

    fun destroy() {
        stopPlayback()
    }
}
