/*
 * Immutable settings for one insert load, made only through Builder because the constructor is
 * private. build() reads the builder's values once, so later builder calls do not change a built
 * param. By default there is no url, empty data, centred gravity, a 0.5 dim, cancel on outside
 * touch and no native listener. WKLoaderCenter loads url and data, and applies the other fields to
 * the dialog window.
 */
package com.cytavel.magiccube.loader

import android.view.Gravity
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

/** What to load (the card's DSL url and its data) and how its pop-up shows. */
class WKLoaderParam private constructor(builder: Builder) {
    val url: String? = builder.url
    val data: Map<String, Any> = builder.data
    val gravity: Int = builder.gravity
    /**
     * Passed to Window.setDimAmount, where 0 leaves the content behind undimmed and 1 makes it
     * fully dark.
     */
    val dimAmount: Float = builder.dimAmount
    val canceledOnTouchOutside: Boolean = builder.canceledOnTouchOutside
    val callNativeListener: IOnCubeCallNativeListener? = builder.callNativeListener

    class Builder {
        internal var url: String? = null
        internal var data: Map<String, Any> = emptyMap()
        /**
         * An android.view.Gravity value, passed to Window.setGravity.
         */
        internal var gravity = Gravity.CENTER
        internal var dimAmount = 0.5f
        internal var canceledOnTouchOutside = true
        internal var callNativeListener: IOnCubeCallNativeListener? = null

        fun url(url: String?) = apply { this.url = url }
        fun data(data: Map<String, Any>) = apply { this.data = data }
        fun gravity(gravity: Int) = apply { this.gravity = gravity }
        fun dimAmount(dimAmount: Float) = apply { this.dimAmount = dimAmount }
        fun canceledOnTouchOutside(cancel: Boolean) = apply { this.canceledOnTouchOutside = cancel }
        fun callNativeListener(listener: IOnCubeCallNativeListener?) = apply { this.callNativeListener = listener }
        fun build() = WKLoaderParam(this)
    }
}
