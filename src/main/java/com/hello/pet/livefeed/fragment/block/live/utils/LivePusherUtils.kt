/*
 * Lazily builds one RTMP-mode V2TXLivePusher and returns that same instance on every later call.
 */
package com.hello.pet.livefeed.fragment.block.live.utils

import android.content.Context
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl

object LivePusherUtils {

   private var pusher: V2TXLivePusher? = null

   fun getPusher(context: Context) : V2TXLivePusher {

      // Only the first call's context is used; later contexts are ignored.
      if (pusher == null)
         pusher = V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
      return pusher!!
   }
}
