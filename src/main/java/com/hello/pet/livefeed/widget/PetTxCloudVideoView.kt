package com.hello.pet.livefeed.widget

import android.annotation.SuppressLint
import android.content.Context

import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 腾讯云 直播Video
 */
@SuppressLint("ViewConstructor")
class PetTxCloudVideoView(context: Context) : TXCloudVideoView(context) {

}
