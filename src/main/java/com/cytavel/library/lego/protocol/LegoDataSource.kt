package com.cytavel.library.lego.protocol

/** Where a page's module data came from. */
enum class LegoDataSource {
    FILL_DATA_SOURCE, CACHE_DATA_SOURCE, NET_DATA_SOURCE
}
