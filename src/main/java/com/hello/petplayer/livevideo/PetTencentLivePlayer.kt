/*
 * Subclass of PetLiveVideoPlayer whose only override makes isTencentLive return true.
 */
package com.hello.petplayer.livevideo

import android.content.Context

class PetTencentLivePlayer @JvmOverloads constructor(context: Context) :
  PetLiveVideoPlayer(context) {
  override fun isTencentLive(): Boolean {
    return true
  }
}
