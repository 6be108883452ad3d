package com.cytavel.middleware.tablibrary.register

import com.cytavel.middleware.tablibrary.entity.TabInfoEntity

/** The checked tab changed from (oldId, oldTag) to (newId, newTag). */
fun interface OnTabChangeListener {
    fun onTabChange(oldId: Int, oldTag: String?, newId: Int, newTag: String?)
}

/** New tab marketing looks arrived. */
fun interface OnTabViewRefreshListener {
    fun onTabViewRefresh(tabInfoEntity: TabInfoEntity)
}

/** The home page scrolled (the first tab's inside icon flips). */
fun interface OnHomeScrollListener {
    fun onHomeScrollRefresh(isReverse: Boolean)
}
