package com.cytavel.advertbundle.utils

import android.content.Context

/** Names of the business lines behind a page index or a bike type, as the marketing server knows them. */
object BusinessTypeUtils {

    /** The department a page asks its operation dialogs for; the page index is its code, "0" without one. */
    @JvmStatic
    fun getDepartment(index: Int): String = if (index < 0) "0" else index.toString()

    /** The resource-id prefix of a bike type's positions. */
    @JvmStatic
    fun getResourceIdType(context: Context, bikeType: Int): String = when (bikeType) {
        1 -> "bike"
        2 -> "ebike"
        else -> "platform"
    }

    /** The page-id part of a bike type's positions. */
    @JvmStatic
    fun getPageIdType(context: Context, bikeType: Int): String = when (bikeType) {
        1 -> "单车"
        2 -> "助力车"
        else -> "平台"
    }
}
