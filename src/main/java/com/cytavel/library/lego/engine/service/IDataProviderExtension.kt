package com.cytavel.library.lego.engine.service

/** Extra values a page adds to its data requests. */
interface IDataProviderExtension {
    fun putExtra(key: String, o: Any?)
    fun putExtras(map: Map<String, Any?>?)
}
