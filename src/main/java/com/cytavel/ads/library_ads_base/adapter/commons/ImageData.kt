package com.cytavel.ads.library_ads_base.adapter.commons

/** One picture of an ad's creative: its size in pixels and where it loads from. */
data class ImageData(val width: Int, val height: Int, val url: String?)
