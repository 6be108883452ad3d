/*
 * Fetches one topic's detail by id and writes the result into the given PetTopicDetailViewModel.
 * On success the data goes to detailInfoLiveData; otherwise the code and message go to
 * errorLiveData. Nothing is posted if the calling scope was cancelled during the request.
 */
package com.pet.circle.main.vm

import androidx.lifecycle.MutableLiveData
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.ErrorEntity
import com.pet.circle.main.entity.PetTopicDetailRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 查询话题详情
 */
suspend fun CoroutineScope.queryTopicDetail(
    topicId: String,
    model: PetTopicDetailViewModel
) {
    val request = PetTopicDetailRequest()
    request.id = topicId
    val hiResponse =
        PetCircleApiService.instance().queryTopicDetailInfo(request = request).awaitHiResponse()
    if (isActive) {
        if (hiResponse.isSuccess()) {
            (model.detailInfoLiveData as MutableLiveData).value = hiResponse.data
        } else {
            model.errorLiveData.value = ErrorEntity(hiResponse.code, hiResponse.msg)
        }
    }
}
