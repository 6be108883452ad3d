/*
 * Sends one share click event carrying title, subtitle, trace id and type, with each null turned
 * into an empty string so every key is present.
 */
package com.hello.pet.livefeed.utils

import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent

class PetShareUbtUtils {

    companion object {

        // 分享
        fun trackShare(title: String?, subtitle: String?, traceId: String?, type: String? = null) {
            val click = PetClickEvent("app_h5share_title_1", "app_h5share_title")
            val map = HashMap<String, String>()
            map["title"] = "${title ?: ""}"
            map["subtitle"] = subtitle ?: ""
            // The trace id uses PetRecTraceManager's shared key constant rather than a literal,
            // keeping it in line with other trace-tagged events.
            map[PetRecTraceManager.UBT_KEY_TRACE_ID] = "${traceId ?: ""}"
            map["type"] = type ?: ""
            PetUbt.trackClickHash(click, map)
        }
    }
}
