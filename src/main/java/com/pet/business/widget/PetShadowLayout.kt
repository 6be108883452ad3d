package com.pet.business.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.ViewCompat

/**
 * The home title bar's container: it casts a shadow below itself whose blur and offset are set
 * through [getShadowConfig] and applied on commit (blur 0 removes it).
 */
class PetShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    inner class ShadowConfig {
        private var blurRadius = 0f
        private var yOffset = 0f

        fun setBlurRadius(radius: Float): ShadowConfig = apply { blurRadius = radius }

        fun setYOffset(offset: Float): ShadowConfig = apply { yOffset = offset }

        fun commit() {
            val density = resources.displayMetrics.density
            ViewCompat.setElevation(this@PetShadowLayout, (blurRadius + yOffset) * density)
        }
    }

    private val config = ShadowConfig()

    init {
        if (background == null) setBackgroundColor(Color.WHITE)
    }

    fun getShadowConfig(): ShadowConfig = config
}
