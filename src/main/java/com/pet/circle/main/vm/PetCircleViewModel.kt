/*
 * The feed's paging state is curPage and lastUserFeedId, and results reach the page through
 * LiveData or callbacks. List loads and count queries run on Dispatchers.IO and post to LiveData.
 * The one-shot actions (delete, like, comment, follow) launch on Main, switch to IO for the
 * request and call back on Main. net turns a callback-style request helper into a returned value.
 * The JvmName renames let Java callers keep the hand-written get/set functions without clashing
 * with the property accessors Kotlin generates.
 */
package com.pet.circle.main.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleFeedListResp
import com.pet.circle.main.entity.PetCircleRecommendListRequest
import com.pet.circle.main.entity.PetCircleUnReadNumRequest
import com.pet.circle.main.entity.PetCircleUnReadNumResp
import com.pet.circle.main.entity.PreferInfo
import com.pet.circle.main.entity.QueryRelationInfoResp
import com.pet.circle.main.entity.Record
import com.pet.circle.main.utils.PetCircleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of one circle feed page (PetCircleFragment): the list pages (through loadListDataLoader),
 * unread counts, follow recommendations and the post / comment / like / follow actions.
 */
class PetCircleViewModel : ViewModel() {

    /**
     * The generated setter is renamed because the JVM signature setCircleType(int) is already
     * taken by the function below, which does the same thing.
     */
    @set:JvmName("circleTypeField")
    var circleType = 5
    @set:JvmName("mTopicIdField")
    var mTopicId: String? = null
    /**
     * The last page loaded: refresh resets it to 0 and loadMore asks for curPage + 1. Nothing in
     * this class advances it, but loadListDataLoader receives the view model and can.
     */
    var curPage = 0
    /**
     * Cursor that a refresh empties and that the follow-post count query sends.
     */
    @get:JvmName("lastUserFeedIdField")
    var lastUserFeedId = ""

    fun getLastUserFeedId() = lastUserFeedId

    /** first: 0 refresh, 1 load more, 2 manual refresh; second: the page. */
    @get:JvmName("listDataLiveDataField")
    val listDataLiveData = MutableLiveData<Pair<Int, PetCircleFeedListResp?>>()
    @get:JvmName("enableLoadMoreLiveDataField")
    val enableLoadMoreLiveData = MutableLiveData<Boolean>()
    @get:JvmName("loginStartLiveDataField")
    val loginStartLiveData = MutableLiveData<Boolean>()
    @get:JvmName("unReadMsgNumLiveDataField")
    val unReadMsgNumLiveData = MutableLiveData<Int>()
    @get:JvmName("recommendListLiveDataField")
    val recommendListLiveData = MutableLiveData<List<Record>?>()
    /**
     * Posted true when a list load throws, so the page can drop its loading indicator.
     */
    @get:JvmName("hideLoadingLiveDataField")
    val hideLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * Kept from initRefreshRecommendList so that observers of recommendListLiveData can tell where
     * the list belongs.
     */
    private var recommendListDirection = 0

    fun setCircleType(type: Int) {
        circleType = type
    }

    fun setMTopicId(topicId: String?) {
        mTopicId = topicId
    }

    fun getListDataLiveData() = listDataLiveData
    fun getEnableLoadMoreLiveData() = enableLoadMoreLiveData
    fun getLoginStartLiveData() = loginStartLiveData
    fun getUnReadMsgNumLiveData() = unReadMsgNumLiveData
    fun getRecommendListLiveData() = recommendListLiveData
    fun getHideLoadingLiveData() = hideLoadingLiveData
    fun getRecommendListDirection() = recommendListDirection

    /** Loads the first page again; [mode] is the feed's mode type ("0" all, "2" follow, "3"/"4" topic). */
    fun refreshData(context: Context, fromManual: Boolean, userId: String, mode: String) {
        // Both cursors are reset before the request, so a refresh always asks for page 1 with an
        // empty last-feed id.
        curPage = 0
        lastUserFeedId = ""
        // The action comes from refreshDataCallback with fromManual, while loadMore posts with
        // first = 1 itself.
        load(context, userId, mode, 1, refreshDataCallback(this, fromManual))
    }

    fun loadMore(context: Context, userId: String, mode: String) {
        // After page 3 has loaded this asks for page 4 and posts (1, page), or (1, null) if the
        // load throws.
        load(context, userId, mode, curPage + 1) { listDataLiveData.postValue(1 to it) }
    }

    private fun load(context: Context, userId: String, mode: String, page: Int, action: (PetCircleFeedListResp?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A mode that does not parse as an integer, such as "" or "abc", becomes null; "2"
                // is passed on unchanged.
                val modeType = mode.takeIf { it.toIntOrNull() != null }
                loadListDataLoader(context, this@PetCircleViewModel, userId, page, modeType, action)
            } catch (e: Exception) {
                action(null)
                hideLoadingLiveData.postValue(true)
            }
        }
    }

    /** Unread comment/like messages shown in the feed head. */
    fun refreshUnReadMsgCount() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Failures and unsuccessful replies post nothing, so the last count stays on
                // screen; a successful reply without data posts 0.
                val resp = PetCircleApiService.instance().getUnReadNumV2().awaitHiResponse()
                if (resp.isSuccess) unReadMsgNumLiveData.postValue(resp.data?.unReadNum ?: 0)
            } catch (e: Exception) {
            }
        }
    }

    /** Unread posts of followed users. */
    fun refreshFollowRedMesgCount(action: (PetCircleUnReadNumResp?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = try {
                PetCircleApiService.instance().getFollowRedNum(PetCircleUnReadNumRequest(lastUserFeedId))
                    .awaitHiResponse().let { if (it.isSuccess) it.data else null }
            } catch (e: Exception) {
                null
            }
            // The action always runs on the main thread and receives null for any failure or
            // unsuccessful reply.
            withContext(Dispatchers.Main) { action(data) }
        }
    }

    fun queryFollowNum(context: Context, action: (QueryRelationInfoResp?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Each result the loader hands back is relaunched on Main; if the loader throws,
                // the action gets null.
                queryFollowNumLoader(context) { launch(Dispatchers.Main) { action(it) } }
            } catch (e: Exception) {
                launch(Dispatchers.Main) { action(null) }
            }
        }
    }

    /** direction 0: the list heads the follow feed; otherwise it replaces the empty follow feed. */
    fun initRefreshRecommendList(direction: Int, userId: String) {
        // Stored before the request, so the value is already set when the list is posted.
        recommendListDirection = direction
        viewModelScope.launch(Dispatchers.IO) {
            val list = try {
                // Always asks for the first page of 10 users.
                PetCircleApiService.instance().getRecommendList(PetCircleRecommendListRequest(userId, 1, 10))
                    .awaitHiResponse().let { if (it.isSuccess) it.data?.records else null }
            } catch (e: Exception) {
                null
            }
            // Posts null when the request throws or the reply is unsuccessful.
            recommendListLiveData.postValue(list)
        }
    }

    fun deleteFeed(postsId: String, callBack: (Boolean, String?) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            // net returns the (success, message) pair that the helper passes to its callback; if
            // it throws or never calls back, callBack gets false and null.
            runCatching { withContext(Dispatchers.IO) { net { deleteFeed(postsId) { s, m -> it(s to m) } } } }
                .getOrNull().let { callBack(it?.first ?: false, it?.second) }
        }
    }

    fun ugcCreateFeedPrefer(postsId: String?, postsUserId: String?, callBack: (Boolean, String?, PreferInfo?) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            // Null ids are sent as empty strings; the result is a Triple, so callBack gets false,
            // null, null when nothing came back.
            runCatching { withContext(Dispatchers.IO) { net { ugcCreateFeedPrefer(postsId.orEmpty(), postsUserId.orEmpty()) { s, m, d -> it(Triple(s, m, d)) } } } }
                .getOrNull().let { callBack(it?.first ?: false, it?.second, it?.third) }
        }
    }

    fun ugcCancelFeedPrefer(postsId: String?, postsUserId: String?, callBack: (Boolean, String?, PreferInfo?) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            runCatching { withContext(Dispatchers.IO) { net { ugcCancelFeedPrefer(postsId.orEmpty(), postsUserId.orEmpty()) { s, m, d -> it(Triple(s, m, d)) } } } }
                .getOrNull().let { callBack(it?.first ?: false, it?.second, it?.third) }
        }
    }

    fun deleteComment(postsId: String?, postsUserId: String?, commentType: Int, commentId: String?, callBack: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            // The result is a plain Boolean, so an error or a callback that never came both turn
            // into false.
            runCatching { withContext(Dispatchers.IO) { net<Boolean> { deleteComment({ s -> it(s) }, commentType, commentId.orEmpty(), postsUserId.orEmpty(), postsId.orEmpty()) } } }
                .getOrNull().let { callBack(it ?: false) }
        }
    }

    fun createComment(request: com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest, callBack: (Boolean, String?, Any?) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            runCatching { withContext(Dispatchers.IO) { net { createComment(request) { s, m, d -> it(Triple(s, m, d)) } } } }
                .getOrNull().let { callBack(it?.first ?: false, it?.second, it?.third) }
        }
    }

    fun follow(userId: String, followUserId: String, type: Int, callBack: (Boolean, String?, Any?) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            runCatching { withContext(Dispatchers.IO) { net { follow(userId, followUserId, type) { s, m, d -> it(Triple(s, m, d)) } } } }
                .getOrNull().let { callBack(it?.first ?: false, it?.second, it?.third) }
        }
    }

    /** Runs one of the request helpers and returns the value it hands to its callback. */
    private suspend fun <T> net(block: suspend kotlinx.coroutines.CoroutineScope.((T) -> Unit) -> Unit): T? {
        // coroutineScope waits until all the coroutines the block starts have finished, then
        // returns the last value handed to the callback, or null if none came; only callbacks made
        // before the scope ends are counted. A helper that calls back with true and "ok" makes the
        // caller's lambda store Pair(true, "ok") here.
        var result: T? = null
        kotlinx.coroutines.coroutineScope { block { result = it } }
        return result
    }
}
