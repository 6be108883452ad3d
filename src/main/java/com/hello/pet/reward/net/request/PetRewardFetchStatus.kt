/*
 * Request model for the pet.user.task.getTaskReward action, carrying a task record id and user id;
 * unknown JSON fields are ignored.
 */
package com.hello.pet.reward.net.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.user.task.getTaskReward")
class PetRewardFetchStatus : PetLiveFeedApiModel() {
    var taskRecordId: String? = null
    var userId: String? = null
}
