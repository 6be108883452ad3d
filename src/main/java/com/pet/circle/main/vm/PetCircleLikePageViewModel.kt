/*
 * Backs the pet-circle like page. Each public method launches a coroutine on a lazily created
 * CoroutineSupport, builds a request, awaits the matching PetCircleApiService call and reports the
 * outcome through a caller-supplied callback. Most results are handed to the main thread via
 * runOnUIThread, but ugcCreateFeedPrefer calls back from its own coroutine. The paging fields
 * curPage and maxPage and the load-more flag are shared mutable state, written from coroutines by
 * loadListData. Follow and unfollow use one endpoint and differ only in the request type.
 */
package com.pet.circle.main.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.CommentLikeDetail
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PetCircleLikePageResponse
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageResp
import com.pet.circle.main.entity.PreferInfo
import com.pet.circle.main.request.LikeFollowRequest
import com.pet.circle.main.request.LikeRecommendListRequest
import com.pet.circle.main.request.PetCircleLikePageRequest
import com.pet.circle.main.utils.PetCircleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetCircleLikePageViewModel : ViewModel() {

    val TAG = "PetCircleCommentPageViewModel"

    /**
     * CoroutineSupport is created on the first launch, so an instance that never makes a request
     * never creates one.
     */
    private val coroutineDelegate = lazy { CoroutineSupport() }
    private val coroutine: CoroutineSupport by coroutineDelegate
    var curPage: Int = 0
    var maxPage: Int = 0
    val listDataLiveData = MutableLiveData<Pair<Int, PetCircleQueryFeedCommentPageResp>>()
    val enableLoadMoreLiveData = MutableLiveData<Boolean>(true)

    private fun loadListData(
        userId: String?,
        postsId: String?,
        page: Int,
        pageSize: Int,
        action: (PetCircleQueryFeedCommentPageResp?) -> Unit
    ) {
        // The callback runs on whatever dispatcher this coroutine uses, not forced onto the main
        // thread, so callers that touch views must switch threads themselves.
        coroutine.launch {
            val req = PetCircleQueryFeedCommentPageRequest(userId, postsId, page, pageSize)
            val data = PetCircleApiService.instance().queryFeedCommentPage(req).awaitHiResponse()
            if (data.isSuccess) {
                // A missing page object yields 0 for both fields, so 0 < 0 disables load-more.
                // With pages 5 and curPage 3, load-more stays enabled; at curPage 5 it turns off.
                maxPage = data?.data?.page?.pages ?: 0
                curPage = data?.data?.page?.curPage ?: 0
                enableLoadMoreLiveData.postValue(curPage < maxPage)
                action(data?.data)
            } else {
                action(null)
            }
        }
    }

    private var mainUserID: String = ""

    // 获取点赞列表
    fun requestUserLikeList(
        context: Context?,
        pageSize: Int,
        userFeedId: String?,
        lastPreferId: String,
        feedUserId: String?,
        callback: (result: PetServiceResult, resp: PetCircleLikePageResponse) -> Unit
    ) {
        coroutine.launch {
            // A null context gives a null userId in the request rather than aborting the call.
            val userId = context?.let { PetCircleUtils.userId(it) }
            val req = PetCircleLikePageRequest(pageSize, userFeedId, lastPreferId, userId, feedUserId)
            val result = PetCircleApiService.instance().queryPetCircleLikePage(req).awaitHiResponse()
            Logger.warn("-----------> petCircleLikePage result :" + result + " ")
            runOnUIThread {
                if (result.isSuccess) {
                    // 如果提交数据的结果是true
                    callback(PetServiceResult.SUCCESS, result.data)
                } else if (result.data != null) {
                    callback.invoke(PetServiceResult.FAILED, result.data)
                } else {
                    callback.invoke(PetServiceResult.FAILED, PetCircleLikePageResponse())
                }
            }

        }
    }

    fun ugcCreateFeedPrefer(
        postsId: String?,
        postsUserId: String?,
        callBack: (isSuccess: Boolean, msg: String?, data: PreferInfo?) -> Unit
    ) {
        coroutine.launch {
            val req = PetCircleFeedPreferRequest(postsId, postsUserId)
            val result = PetCircleApiService.instance().ugcCreateFeedPrefer(req).awaitHiResponse()
            // The callback is skipped if the coroutine was cancelled while the request was in
            // flight, so callers may never hear back.
            if (isActive) {
                callBack(result.isSuccess, result.msg, result.data)
            }
        }
    }

    // 运行在主线程上的函数
    private fun runOnUIThread(callback: () -> Unit) {
        // Each call starts a separate main-dispatcher coroutine, so callbacks queue in launch
        // order and never run inline.
        coroutine.launch(Dispatchers.Main) {
            callback()
        }
    }

    fun requestRecommendFollowList(
        userID: String?,
        curPage: Int,
        pageSize: Int,
        callback: (result: PetServiceResult, CommentLikeDetail?) -> Unit
    ) {
        coroutine.launch {
            // The curPage parameter shadows the property, and this method never updates the shared
            // paging fields.
            val req = LikeRecommendListRequest(curPage = curPage, pageSize = pageSize, userId = userID)
            val result = PetCircleApiService.instance().queryRecommendList(req).awaitHiResponse()
            runOnUIThread {
                if (result.isSuccess) {
                    // On success the data is passed through as is and may be null. On failure the
                    // callback gets an empty CommentLikeDetail instead.
                    callback(PetServiceResult.SUCCESS, result.data)
                } else {
                    callback.invoke(PetServiceResult.FAILED, CommentLikeDetail())
                }
            }
        }
    }

    // 取消关注
    fun cancelFocusUser(
        context: Context?,
        userID: String?,
        callback: (result: PetServiceResult) -> Unit
    ) {

        // The request is built on the calling thread before launching. A null context or userID
        // becomes an empty string, not null.
        val req = LikeFollowRequest()
        req.userId = context?.let { PetCircleUtils.userId(it) } ?: ""
        req.followeeUserId = userID ?: ""
        req.type = 2 // 取消关注
        coroutine.launch {
            val result = PetCircleApiService.instance().followUser(req).awaitHiResponse()
            runOnUIThread {
                if (result.isSuccess) {
                    // 如果提交数据的结果是true
                    callback(PetServiceResult.SUCCESS)
                } else {
                    callback.invoke(PetServiceResult.FAILED)
                }
            }
        }

    }

    // 关注用户
    fun focusUser(
        context: Context?,
        userID: String?,
        callback: (result: PetServiceResult) -> Unit
    ) {

        // The body mirrors cancelFocusUser and differs only in type 1 instead of 2.
        val req = LikeFollowRequest()
        req.userId = context?.let { PetCircleUtils.userId(it) } ?: ""
        req.followeeUserId = userID ?: ""
        req.type = 1 // 关注
        coroutine.launch {
            val result = PetCircleApiService.instance().followUser(req).awaitHiResponse()
            runOnUIThread {
                if (result.isSuccess) {
                    // 如果提交数据的结果是true
                    callback(PetServiceResult.SUCCESS)
                } else {
                    callback.invoke(PetServiceResult.FAILED)
                }
            }
        }
    }

    companion object {
        const val ACTION_REFRESH = 0
        const val ACTION_LOAD_MORE_SUCCESS = 1
    }
}
