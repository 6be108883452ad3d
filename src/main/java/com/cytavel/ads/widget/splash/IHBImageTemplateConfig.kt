package com.cytavel.ads.widget.splash

import android.widget.ImageView

/** An image template the splash tunes: how the picture is scaled, whether a placeholder shows while it loads. */
interface IHBImageTemplateConfig {
    fun setImageScaleType(scaleType: ImageView.ScaleType)

    fun setUsePlaceHolder(usePlaceHolder: Boolean)
}
