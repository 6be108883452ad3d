package com.hello.pet.reward.net.request

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Creates the user's reward-video task of the given kind; answers its userTaskId. */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.user.task.createTask")
class PetRewardCreateTask : PetLiveFeedApiModel() {
    var userId: String? = null
    var taskId: Int? = null
}
