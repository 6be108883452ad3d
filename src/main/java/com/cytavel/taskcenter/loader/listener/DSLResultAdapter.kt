package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.service.response.HBTaskEntity

/** A task drawn from a card style (DSL): its data, and the reports of what happens to it. */
class DSLResultAdapter(val entity: HBTaskEntity) {

    class Bean(
        var componentType: ComponentType? = null,
        var taskStatus: String? = null,
        var displayStyleLink: String? = null,
        var data: Map<String, Any?> = emptyMap()
    )

    val bean = Bean(
        taskStatus = entity.unionTaskGroup["taskStatus"]?.toString(),
        displayStyleLink = entity.displayStyleLink,
        data = entity.unionTaskGroup
    )

    private val listener get() = entity.reqInfo?.listener

    private var exposed = false

    /** Reported once for each card. */
    fun onExpose() {
        if (exposed) return
        exposed = true
        listener?.onTaskEvent("expose", bean.data)
    }

    fun onClick(params: Map<String, Any?>) {
        listener?.onTaskEvent("click", params)
    }

    fun onLoadFailed(code: Int, message: String?) {
        listener?.onTaskEvent("loadFailed", mapOf("code" to code, "msg" to message))
    }
}
