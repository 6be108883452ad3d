package com.cytavel.magiccube.v2

import android.content.Context

/**
 * The card engine's JS-context experiment: group 1 and 2 share one JS context per page, any other
 * group gives each card its own. This app is in no experiment group.
 */
object ABTest {
    fun getGroup(context: Context): Int = 0
}
