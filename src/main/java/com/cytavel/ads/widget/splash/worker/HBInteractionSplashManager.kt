/*
 * Puts a full-size image button, loaded from the creative's button image link, into the splash's
 * button area and shows the area; the click goes to the given callback.
 */
package com.cytavel.ads.widget.splash.worker

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.visible
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy

/** A splash's interaction button (its open-screen config's button image): tapping it opens the ad. */
class HBInteractionSplashManager {
    fun initInteractionSplash(
        baseAdView: BaseAdView?,
        buttonArea: FrameLayout,
        creativeBean: HBAdCreativeBean?,
        onClick: (View) -> Unit
    ) {
        val url = creativeBean?.ext?.openScreenConfig?.buttonImageUrl
        // Without an ad view or a link, the area is left as it was.
        if (baseAdView == null || url.isNullOrEmpty()) return
        val button = ImageView(buttonArea.context)
        ImageLoaderManager.loadImage(ImageRequestStrategy.Builder2(url).build(), button)
        button.setOnClickListener { onClick(it) }
        // Clearing first keeps a single button when this runs again.
        buttonArea.removeAllViews()
        buttonArea.addView(button, FrameLayout.LayoutParams(-1, -1))
        buttonArea.visible()
    }
}
