/*
 * Loads a post's comments page by page and sends requests to create, delete and set a preference
 * on comments, plus reply-page queries. Each request runs in a coroutine that awaits the network
 * response. The comment-page path runs loadMore, then loadListData, which stores the returned
 * paging state, updates enableLoadMoreLiveData and posts the page to listDataLiveData. The other
 * requests hand their results straight to caller callbacks. onCleared cancels the coroutine scope
 * only if some request created it.
 */
package com.pet.circle.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.CommentPreferRequest
import com.pet.circle.main.entity.PetCircleCancelFeedCommentRequest
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageResp
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageResp
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetCircleCommentPageViewModel : ViewModel() {
    @JvmField
    val TAG = "PetCircleCommentPageViewModel"
    /**
     * Keeping the Lazy object lets onCleared check isInitialized, so clearing never builds a
     * CoroutineSupport just to cancel it.
     */
    private val coroutineDelegate = lazy { CoroutineSupport() }
    private val coroutine by coroutineDelegate
    /**
     * Server-reported page. Starting at 0 makes the first loadMore request page 1. The reply query
     * in loadMoreComment does not read or change it.
     */
    internal var curPage: Int = 0
    private var maxPage: Int = 0
    /**
     * The first value is an action code from the companion object; the second is the page, or null
     * when the request failed.
     */
    val listDataLiveData = MutableLiveData<Pair<Int, PetCircleQueryFeedCommentPageResp?>>()
    val enableLoadMoreLiveData = MutableLiveData(true)

    private fun loadListData(
        userId: String?,
        postsId: String,
        page: Int,
        pageSize: Int,
        action: (PetCircleQueryFeedCommentPageResp?) -> Unit
    ) {
        coroutine.launch {
            val response = PetCircleApiService.instance().queryFeedCommentPage(
                PetCircleQueryFeedCommentPageRequest(
                    userId,
                    postsId,
                    page,
                    pageSize
                )
            ).awaitHiResponse()
            if (response.isSuccess) {
                // If the response has no page info, both values become 0, so curPage < maxPage is
                // false and load-more is disabled.
                maxPage = response.data?.page?.pages ?: 0
                curPage = response.data?.page?.curPage ?: 0
                // For example, pages = 3 and curPage = 2 gives true, so one more page can load.
                enableLoadMoreLiveData.postValue(curPage < maxPage)
                action(response.data)
            } else {
                // On failure, curPage, maxPage and enableLoadMoreLiveData are left unchanged, so
                // the next loadMore asks for the same page again.
                action(null)
            }
        }
    }

    fun loadMore(
        userId: String?,
        postsId: String,
        pageSize: Int = 50
    ) {
        Logger.warn("---------- commentPage loadMore request---------> userid :$userId+ postsId:$postsId + curpage :${curPage + 1}+pageSize $pageSize")
        // A failed request still posts with ACTION_LOAD_MORE_SUCCESS, but with a null response, so
        // observers must check for null.
        loadListData(userId, postsId, curPage + 1, pageSize) { resp ->
            Logger.warn("---------- commentPage loadMore---------> $resp")
            //加载更多
            listDataLiveData.postValue(Pair(ACTION_LOAD_MORE_SUCCESS, resp))
        }
    }


    fun createComment(
        request: PetCircleCreateFeedCommentRequest,
        callBack: (Boolean, String?, Any?) -> Unit
    ) {
        coroutine.launch {
            val response =
                PetCircleApiService.instance().createFeedComment(request).awaitHiResponse()
            // If the scope was cancelled while the request was awaited, the callback is skipped.
            if (isActive) {
                callBack(response.isSuccess, response.msg, response.data)
            }
        }
    }

    fun deleteComment(
        postsId: String?,
        postsUserId: String?,
        commentType: Int,
        commentId: String?,
        callBack: (Boolean, String?) -> Unit
    ) {
        coroutine.launch {
            val response = PetCircleApiService.instance().cancelFeedComment(
                PetCircleCancelFeedCommentRequest().apply {
                    this.commentType = commentType
                    id = commentId
                    feedUserId = postsUserId
                    userFeedId = postsId
                }
            ).awaitHiResponse()
            if (isActive) {
                callBack(response.isSuccess, response.msg)
            }
        }
    }


    /**
     * The curPage parameter hides the property, so the caller tracks reply paging. Page size is
     * fixed at 10 replies.
     */
    fun loadMoreComment(
        userId: String?,
        originalCommentId: String?,
        curPage: Int,
        callBack: (Boolean, PetCircleQueryFeedCommentReplyPageResp?) -> Unit
    ) {
        coroutine.launch {
            val response = PetCircleApiService.instance().queryFeedCommentReplyPage(
                PetCircleQueryFeedCommentReplyPageRequest().apply {
                    this.userId = userId
                    this.originalCommentId = originalCommentId
                    this.curPage = curPage
                    this.pageSize = 10
                }
            ).awaitHiResponse()
            if (isActive) {
                callBack(response.isSuccess, response.data)
            }
        }
    }

    fun commentPrefer(
        userId: String?,
        commentId: String?,
        commandType: Int?,
        callBack: (Boolean, String?) -> Unit
    ) {
        coroutine.launch {
            val response = PetCircleApiService.instance()
                .commentPrefer(CommentPreferRequest().apply {
                    this.userId = userId
                    this.commentId = commentId
                    this.commandType = commandType
                })
                .awaitHiResponse()
            if (isActive) {
                callBack(response.isSuccess, response.msg)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // 仅在协程已创建时取消
        if (coroutineDelegate.isInitialized()) {
            coroutine.cancel()
        }
    }

    /**
     * These codes tag the first value of each listDataLiveData pair.
     */
    companion object {
        const val ACTION_REFRESH = 0
        const val ACTION_LOAD_MORE_SUCCESS = 1
    }
}
