package com.cytavel.advertbundle.ubt

/** The UBT page an operation's events are tracked on. */
data class UbtPage(val pageId: String, val categoryId: String, val pageDesc: String)
