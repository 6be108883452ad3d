/*
 * Loads a paged topic list from the pet circle API and publishes each page through
 * listDataLiveData, tagged as a refresh or a load-more. Both refreshData and loadMore go through
 * queryTopicList, which runs on a scope that onCleared cancels. On success, queryTopicList stores
 * the page number, the last record's id and whether a next page exists, then invokes the callback.
 * loadMore relies on the state left by the previous successful call. Failures only post to
 * errorLiveData and leave the page state unchanged.
 */
package com.pet.circle.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.ErrorEntity
import com.pet.circle.main.entity.TopicInfoRequest
import com.pet.circle.main.entity.TopicInfoResp
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetTopicListViewModel : ViewModel() {
    /**
     * Page of the last successful request; it starts at 0, so a loadMore before any refresh asks
     * for page 1.
     */
    internal var mCurPage = 0

    private val coroutine by lazy {
        CoroutineSupport()
    }

    override fun onCleared() {
        super.onCleared()
        coroutine.cancel()
    }

    /**
     * 请求失败去处理
     */
    val errorLiveData = MutableLiveData<ErrorEntity>()

    internal var pageSize = 20

    /**
     * 列表数据绑定
     */
    val listDataLiveData = MutableLiveData<Pair<Int, TopicInfoResp?>>()

    //  是否开启加载更多
    val enableLoadMoreLiveData = MutableLiveData(true)

    //  上一页的用户动态id
    var lastUserFeedId = ""

    /**
     * The ACTION values tag the first element of listDataLiveData pairs; the TOPIC values are
     * passed as the type.
     */
    companion object {
        const val TOPIC_HOT = 1
        const val TOPIC_NEW = 2
        const val ACTION_REFRESH = 11
        const val ACTION_LOAD_MORE = 12
    }

    /**
     * @param lastTopicId 最后一条记录话题id
     * @param type 话题类型，TOPIC_HOT 或 TOPIC_NEW
     * @param curPage 页码
     */
    fun queryTopicList(lastTopicId: String?, type: Int, curPage: Int, callback: (TopicInfoResp?) -> Unit) {
        coroutine.launch {
            val request = TopicInfoRequest()
            request.lastTopicId = lastTopicId
            request.pageSize = pageSize
            request.type = type
            request.curPage = curPage
            val hiResponse =
                PetCircleApiService.instance()
                    .queryTopicListInfo(request = request).awaitHiResponse()
            // If the scope was cancelled while awaiting, neither the state nor any LiveData is
            // touched.
            if (isActive) {
                if (hiResponse.isSuccess()) {
                    mCurPage = curPage
                    // Becomes an empty string when the page has no records, so the next loadMore
                    // sends an empty last id.
                    lastUserFeedId = hiResponse.data?.records?.lastOrNull()?.id?:""
                    // Load more stays enabled only when hasNext equals 1; null data or any other
                    // value disables it.
                    enableLoadMoreLiveData.value = hiResponse.data?.page?.hasNext == 1
                    callback(hiResponse.data)
                } else {
                    errorLiveData.value = ErrorEntity(hiResponse.code, hiResponse.msg)
                }
            }
        }
    }

    fun refreshData(type: Int) {
        queryTopicList("", type, 1) {
            listDataLiveData.value = (ACTION_REFRESH to it)
        }
    }

    fun loadMore(type: Int) {
        // For example, after page 2 succeeds, this requests page 3 with the id of page 2's final
        // record.
        queryTopicList(lastUserFeedId, type, mCurPage + 1) {
            listDataLiveData.value = (ACTION_LOAD_MORE to it)
        }
    }
}
