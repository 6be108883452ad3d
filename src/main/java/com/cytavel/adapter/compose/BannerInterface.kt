package com.cytavel.adapter.compose

import android.view.View

/** Told when a banner card's view changed or was clicked. */
interface BannerInterface {
    fun onViewNotify(banner: BaseBannerViews, view: View)
}
