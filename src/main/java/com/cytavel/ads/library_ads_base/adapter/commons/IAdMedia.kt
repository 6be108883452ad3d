package com.cytavel.ads.library_ads_base.adapter.commons

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** The playable or pictured part of a self-rendered ad, bound into the app's own views. */
interface IAdMedia {
    fun onPause()

    fun onResume()

    fun recycle()

    fun getRootView(): ViewGroup?

    fun loadMedia()

    fun getMediaView(): View?

    /** Fills the given views with the ad and makes the click views report clicks. */
    fun registerViewForInteraction(
        clickViews: List<View>?,
        imageViews: List<ImageView>?,
        activeButton: View?,
        titleView: View?,
        descView: View?,
        iconView: View?,
        callToActionView: View?,
        containerView: ViewGroup?,
        vararg view: View
    )
}
