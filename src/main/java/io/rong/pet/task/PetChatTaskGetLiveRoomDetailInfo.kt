/*
 * Fetches live room details by id for a user. Once the await returns with the scope still active,
 * non-null data goes to callback and a failure message goes to errorBack.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.awaitHiResponse
import io.rong.pet.net.entity.request.IMGroupLiveRoomDetailRequest
import io.rong.pet.net.entity.response.IMLiveRoomDetailResponse
import io.rong.pet.net.service.PetChatApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.fetchLiveRoomDetailInfo(
    id: String,
    userId: String,
    errorBack: (String) -> Unit,
    callback: (IMLiveRoomDetailResponse) -> Unit
) {
    val request = IMGroupLiveRoomDetailRequest()
    request.id = id
    request.userId = userId
    val call = PetChatApiService.instance().getLiveRoomDetail(request)
    val resp = call.awaitHiResponse()

    // A cancelled scope gets no callback of either kind.
    if (isActive) {
        if (resp.isSuccess) {
            val listBean =
                resp.data
            listBean?.let {
                callback(it)
            }
        } else {
            errorBack(resp.msg)
        }
    }
}
