package com.cytavel.bundlelibrary.web.hybrid.model

/** An analytics event a web page asks the app to log: its id and optional attributes. */
class EventLogModel {
    var event: String? = null
    var attribute: Map<String, String>? = null
}
