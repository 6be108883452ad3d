package com.cytavel.bundlelibrary.phWeb.prerequest

import java.util.concurrent.ConcurrentHashMap

/** Answers fetched ahead of a hybrid page, by request URL, for the page's first data. */
object PreRequestResponseHolder {
    private val responses = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun getResponseMap(): MutableMap<String, String> = responses
}
