/*
 * Asks the chat API to bind a cat house to a group for a user, then reports the result through
 * task.runOnUIThread. invoke suspends until the response arrives and then wraps it in one of three
 * tasks: an error for an inactive scope, a success task carrying the response data, or an error
 * task carrying the failed response. callback and errorBack are never called here directly; they
 * are handed to those wrappers.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.pet.net.entity.request.IMDoBindHouseRequest
import io.rong.pet.net.entity.response.IMDoBindHouseResponse
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class PetChatTaskDoBindHouse(val userId: String,
                              val groupId: String,
                              val catHouseId: String,
                              val task: PetChatTask,
                              val callback:(IMDoBindHouseResponse) -> Unit,
                              val errorBack: (String)->Unit) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val req = PetChatApiService.instance().doGroupBindHouse(
                IMDoBindHouseRequest(
                        userId,
                        groupId,
                        catHouseId
                )
        )
        val resp = req.awaitHiResponse()
        // A cancelled scope still reports through errorBack here, unlike the refresh tasks, which
        // return silently.
        if (!scope.isActive) {
            task.runOnUIThread(
                    DoBindHouseInactiveErrorTask(
                            resp,
                            errorBack
                    )
            )
            return
        }
        Logger.debug("IM--> resp=${resp}")
        if (resp.isSuccess) {
            // Success with null data schedules nothing, so neither callback runs.
            resp.data?.let {
                task.runOnUIThread(DoBindHouseSuccessTask(callback, it))
            }
        } else {
            task.runOnUIThread(
                    DoBindHouseErrorTask(
                            resp,
                            errorBack
                    )
            )
        }
    }

}
