/*
 * Adds a white, centred 24sp caption with the user's public nickname over a festival splash.
 * Nothing is added when the creative has no festival type or the name is empty.
 */
package com.cytavel.ads.widget.splash.worker

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** A festival splash (e.g. the pet's birthday) gets the user's pet name written on it. */
class HBFestivalSplashManager {
    fun initFestivalSplash(container: ViewGroup, creativeBean: HBAdCreativeBean) {
        if (creativeBean.findFestivalType().isNullOrEmpty()) return
        val name = creativeBean.modeSegment?.festivalModel?.usr_pub_nick_name
        if (name.isNullOrEmpty()) return
        val text = TextView(container.context).apply {
            this.text = name
            textSize = 24f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and text height, centred
        // in the container.
        container.addView(text, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
    }
}
