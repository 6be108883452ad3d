/*
 * Mutable holder for one search entry's position, keyword, icon and selection flag.
 */
package com.synerel.search

import android.graphics.drawable.Drawable

class SearchBean {
    var position: Int = 0
    var keyword: String? = null
    var icon: Drawable? = null
    var selected: Boolean = false
}
