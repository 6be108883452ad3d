package com.cytavel.taskcenter.service.response

import com.cytavel.taskcenter.service.request.HBTaskRequest

/** A task token: the request it answers, the card style link and the task group the card shows. */
class HBTaskEntity {
    var reqInfo: HBTaskRequest? = null
    var displayStyleLink: String? = null
    var unionTaskGroup: HashMap<String, Any?> = HashMap()
}
