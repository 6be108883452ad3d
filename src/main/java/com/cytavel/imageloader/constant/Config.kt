package com.cytavel.imageloader.constant

/** Image loader settings. */
object Config {
    /** How a loaded image is scaled into its view. */
    enum class SCALE { FIT_CENTER, CENTER_CROP, CIRCLE_CORP, SQUARE_CROP }
}
