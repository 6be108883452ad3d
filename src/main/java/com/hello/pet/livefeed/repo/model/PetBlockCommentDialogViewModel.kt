/*
 * Backs a comment dialog: it pages through a post's comments, creates and deletes comments, and
 * pages through replies, all through PetBlockDynamicApiService calls awaited with awaitHiResponse.
 * Every request runs in one lazily created CoroutineSupport scope, whose children are cancelled in
 * onCleared. The comment list is paged using the shared curPage and maxPage fields, and results
 * reach observers through listDataLiveData and enableLoadMoreLiveData. The other operations report
 * back through caller-supplied callbacks instead.
 */
package com.hello.pet.livefeed.repo.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentPageRequest
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentPageResp
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentReplyPageRequest
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentReplyPageResp
import com.hello.pet.livefeed.repo.service.PetBlockDynamicApiService
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetBlockCommentDialogViewModel : ViewModel() {
    val TAG = "PetBlockCommentDialogViewModel"
    var curPage = 0
    private var maxPage = 0

    /**
     * The first value of each pair is an ACTION_ constant. The second is the page response, or
     * null when the request failed.
     */
    val listDataLiveData = MutableLiveData<Pair<Int, PetBlockQueryFeedCommentPageResp?>>()
    val enableLoadMoreLiveData = MutableLiveData(true)
    /**
     * The delegate is kept as its own property so that onCleared can check isInitialized().
     */
    private val coroutineDelegate = lazy {
        CoroutineSupport()
    }
    private val coroutine by coroutineDelegate

    companion object {
        const val ACTION_REFRESH = 0
        const val ACTION_LOAD_MORE_SUCCESS = 1
    }

    /**
     * 加载动态评论列表数据
     */
    private fun loadListData(userId: String?, postsId: String, curPage: Int, pageSize: Int,
                             action: (PetBlockQueryFeedCommentPageResp?) -> Unit) {
        coroutine.launch {
            val resp = PetBlockDynamicApiService.service().queryFeedCommentPage(
                PetBlockQueryFeedCommentPageRequest(
                    userId, postsId, curPage, pageSize
                )
            ).awaitHiResponse()
            if (resp.isSuccess) {
                // A missing page count becomes 0. Load-more is then disabled, because curPage
                // (also 0 by default) is not below it.
                maxPage = resp.data?.page?.pages ?: 0
                // The qualifier is required because the curPage parameter shadows the property.
                this@PetBlockCommentDialogViewModel.curPage = resp.data?.page?.curPage ?: 0
                // For example, with 3 pages and server curPage 2 this posts true. With curPage 3
                // it posts false.
                enableLoadMoreLiveData.postValue(this@PetBlockCommentDialogViewModel.curPage < maxPage)
                action(resp.data)
            } else {
                // On failure curPage is left unchanged, so the next loadMore asks for the same
                // page again.
                action(null)
            }
        }
    }

    fun loadMore(userId: String?, postsId: String, pageSize: Int = 50) {
        // Asks for the page after the last one the server confirmed.
        loadListData(userId, postsId, curPage + 1, pageSize) {
            listDataLiveData.postValue(ACTION_LOAD_MORE_SUCCESS to it)
        }
    }

    fun createComment(request: PetBlockCreateFeedCommentRequest,
                      callBack: (Boolean, String, PetBlockFeedCommentEntity?) -> Unit) {
        coroutine.launch {
            val response = PetBlockDynamicApiService.service().createComment(request).awaitHiResponse()
            if (isActive) {
                // Only the first entity from the response data is passed on.
                callBack(response.isSuccess, response.msg, response.data?.get(0))
            }
        }
    }

    fun deleteComment(postsId: String?, postsUserId: String?, commentType: Int, commentId: String?,
                      callBack: (Boolean, String) -> Unit) {
        coroutine.launch {
            val response = PetBlockDynamicApiService.service().cancelFeedComment(
                PetBlockCancelFeedCommentRequest().apply {
                    this.commentType = commentType
                    this.id = commentId
                    this.feedUserId = postsUserId
                    this.userFeedId = postsId
                }
            ).awaitHiResponse()
            // The callback is skipped if the scope was cancelled while the request was in flight.
            if (isActive) {
                callBack(response.isSuccess, response.msg)
            }
        }
    }

    /**
     * The curPage parameter comes from the caller and does not touch the curPage field. Replies
     * are always fetched 10 per page.
     */
    fun loadMoreComment(userId: String?, originalCommentId: String?, curPage: Int,
                        callBack: (Boolean, PetBlockQueryFeedCommentReplyPageResp?) -> Unit) {
        coroutine.launch {
            val response = PetBlockDynamicApiService.service().queryFeedCommentReplyPage(PetBlockQueryFeedCommentReplyPageRequest().apply {
                this.userId = userId
                this.originalCommentId = originalCommentId
                this.curPage = curPage
                this.pageSize = 10
            }).awaitHiResponse()
            if (isActive) {
                callBack(response.isSuccess, response.data)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This check avoids creating a CoroutineSupport only to cancel it.
        if (coroutineDelegate.isInitialized()) {
            coroutine.cancelChildren()
        }
    }
}
