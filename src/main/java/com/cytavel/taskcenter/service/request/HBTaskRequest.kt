package com.cytavel.taskcenter.service.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.listener.IOnTaskEventListener

/** Asks the gateway for the task token of a scene: its task group and the card style to draw it. */
@ActionValue("pet.taskcenter.fetchTaskToken")
class HBTaskRequest(params: TaskParams) : BaseApiModel() {
    var sceneName: String = params.sceneName
    var subSceneName: String = params.subSceneName
    var pageId: String = params.pageId
    var componentType: String = ""

    /** The page's task event listener; kept out of the posted body. */
    @Transient
    var listener: IOnTaskEventListener? = params.listener

    override fun toString() = "HBTaskRequest(scene=$sceneName, sub=$subSceneName, page=$pageId, type=$componentType)"
}
