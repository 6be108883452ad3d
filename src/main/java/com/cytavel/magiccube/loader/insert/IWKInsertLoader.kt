package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.WKLoaderParam

/** Loads a card described by [WKLoaderParam] into an [IWKInsert]. */
interface IWKInsertLoader {
    fun load(param: WKLoaderParam)
}
