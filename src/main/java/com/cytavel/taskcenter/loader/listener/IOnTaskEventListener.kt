package com.cytavel.taskcenter.loader.listener

/** Told of what happens to a shown task: "expose", "click" (with the click's map) and "loadFailed". */
interface IOnTaskEventListener {
    fun onTaskEvent(event: String, data: Map<String, Any?>?)
}
