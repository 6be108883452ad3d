package com.cytavel.ads.library_ads_base.utils

object UIUtils {
    /** The number a size text holds ("300", "300.0"), cut to an Int; 0 when it holds none. */
    fun safeToInt(value: String?): Int = value?.trim()?.toDoubleOrNull()?.toInt() ?: 0
}
