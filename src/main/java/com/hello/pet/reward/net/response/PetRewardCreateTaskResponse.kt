/*
 * Response holding the created task's userTaskId; unrecognized JSON fields are skipped.
 */
package com.hello.pet.reward.net.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetRewardCreateTaskResponse {
    var userTaskId: Long? = null
}
