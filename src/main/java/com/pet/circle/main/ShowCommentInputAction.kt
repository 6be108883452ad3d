/*
 * Builds and shows the comment input sheet for one feed row and handles its two callbacks. On
 * publish it may record a tracking click, then shows loading and sends a create-comment request.
 * From the response it either opens the gray dialog or notifies the row with a
 * PetCircleCommentPublishCallback payload. When the input appears it scrolls the feed so the row,
 * or the replied-to child comment, sits above the input. Views are looked up by position and
 * childPosition only when the callbacks fire.
 */
package com.pet.circle.main

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.vehicle.ui.utils.dp2px
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleGrayFeedCommentEntity
import com.pet.circle.main.fragment.PetCircleInputFragment
import com.pet.circle.main.ubt.PetCircleHomeUbt
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.widget.LikeTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal class ShowCommentInputAction(
    private val replyUserName: String?,
    private val commentType: Int,
    private val fragment: PetCircleFragment,
    private val postsUserId: String?,
    private val postsId: String?,
    private val replyUserId: String?,
    private val replyCommentId: String?,
    private val originCommentId: String?,
    private val position: Int,
    private val childPosition: Int?
) : () -> Unit {
    override fun invoke(): Unit {
        var hint = "说点什么..."
        var commentScope = ""
        // Reply mode needs both a non-empty name and type 5; type 5 without a name keeps the
        // default hint and comment_post scope.
        if (!TextUtils.isEmpty(replyUserName) && commentType == 5) {
            hint = "回复 @${replyUserName}："
            commentScope = "comment_others"
        } else {
            commentScope = "comment_post"
        }
        // The sheet is stored on the fragment, replacing any earlier reference, before it is
        // shown.
        fragment.inputFragment = PetCircleInputFragment(hint, object : PetCircleInputFragment.Companion.OnPublishListener {
            override fun onPublish(content: String) {
                // A detached fragment sends nothing at all.
                if (fragment.activity == null) return
                fragment.activity?.let { activity ->
                    val recTraceManager = PetRecTraceManager.getRecTraceManager(
                        PetCircleUtils.getAdSource(activity, fragment.circleType, fragment.mUserId)
                    )
                    // The result is null when there is no trace manager; the check below needs
                    // exactly false, so null also skips the publish tracking.
                    val isAdSourceFeeds = recTraceManager?.clickTopicTypeTrack(
                        "miaowa_app_topicpage_content_comment_submit",
                        postsId,
                        fragment.mEnjoyTopicId,
                        fragment.circleType
                    )
                    if (!PetCircleUtils.isFromLiveVideoOrPic(fragment.circleType) && isAdSourceFeeds == false) {
                        val data = fragment.adapter.getData(position)
                        // Tracking runs only for a feed-record row, and a null extra_info is sent
                        // as an empty string.
                        if (data != null && data.detail is PetCircleFeedListRecord) {
                            var mCommentInfo = ""
                            val feedsListRecord = data.detail as PetCircleFeedListRecord
                            if (feedsListRecord.extra_info != null) {
                                mCommentInfo = feedsListRecord.extra_info ?: ""
                            }
                            // With a null context the right side is null, so this is true only if
                            // mUserId is also null.
                            val isMyPet = fragment.mUserId == fragment.context?.let { PetCircleUtils.userId(it) }
                            val topicJson: String = JSON.toJSONString(PetCircleUtils.getTopicIdList(feedsListRecord))
                            PetCircleHomeUbt.Click.trackClickCommentPublish(
                                commentScope,
                                postsId.toString(),
                                mCommentInfo,
                                topicJson,
                                fragment.circleType,
                                isMyPet
                            )
                        }
                    }
                }
                // Loading is shown before the request and hidden on every outcome in the callback.
                fragment.showLoading()
                fragment.viewModel.createComment(
                    PetCircleCreateFeedCommentRequest(commentType, postsUserId, postsId, content, replyUserId, replyCommentId, originCommentId)
                ) { isSuccess, msg, classList ->
                    if (isSuccess && classList != null) {
                        // The same serialized response is parsed both as an object and as an
                        // array; the parse that does not fit its shape throws and leaves that
                        // variable null.
                        var jsonObject: JSONObject? = null
                        try {
                            jsonObject = JSONObject(Gson().toJson(classList))
                        } catch (e: Exception) {
                        }

                        var jsonArray: JSONArray? = null
                        try {
                            jsonArray = JSONArray(Gson().toJson(classList))
                        } catch (e: Exception) {
                        }
                        // An object with isGrey 1 is rebuilt as PetCircleGrayFeedCommentEntity,
                        // and the dialog opens only when greyInfoResponse has a title.
                        if (jsonObject != null && jsonObject.optInt("isGrey") == 1) {
                            fragment.hideLoading()
                            val greyResponse: PetCircleGrayFeedCommentEntity = Gson().fromJson(
                                Gson().toJson(classList),
                                PetCircleGrayFeedCommentEntity::class.java
                            )
                            try {
                                val message = greyResponse?.greyInfoResponse?.title
                                if (message != null) {
                                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                                        PetCircleShowGrayDialogAction(fragment, message, greyResponse).invoke(this)
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        } else {
                            fragment.toast("评论成功")
                            // The array, possibly null, goes in as a payload, so the row gets a
                            // partial bind instead of a full rebind.
                            fragment.adapter.notifyItemChanged(position, PetCircleCommentPublishCallback(jsonArray, fragment))
                        }
                    } else {
                        // A null message falls back to the generic network error text.
                        fragment.toast(msg ?: "网络开小差，请稍后再试")
                    }
                    // This runs after success, gray and failure alike; on the gray path it repeats
                    // the earlier hide.
                    fragment.hideLoading()
                }
            }

            override fun onShowInputView(inputHeight: Int) {
                // findViewByPosition returns null for an off-screen row; every lookup then yields
                // null, sizes count as 0, and the row top is treated as 0.
                val firstView = fragment.mLayoutManager?.findViewByPosition(position)
                val llComment = firstView?.findViewById<LinearLayout>(R.id.ll_comment)
                val clComment = firstView?.findViewById<ConstraintLayout>(R.id.cl_comment)
                if (commentType == 5) {
                    val tvLikeView = firstView?.findViewById<LikeTextView>(R.id.tv_like_view)
                    val lineCommentTop = firstView?.findViewById<View>(R.id.lineCommentTop)
                    val commentRecyclerView = firstView?.findViewById<RecyclerView>(R.id.commentRecyclerView)
                    // A null childPosition falls back to the first child comment.
                    val secondView = commentRecyclerView?.layoutManager?.findViewByPosition(childPosition ?: 0)
                    // Example with status bar 60, dp values converting 43→129, 8→24 and 4→12,
                    // llComment top 300, clComment height 100, divider 1, child top 50 and child
                    // height 80: topMargin is 756.
                    var topMargin = fragment.mStatusBarHeight + (43.dp2px()) + (llComment?.top ?: 0) + (clComment?.height ?: 0) + 8.dp2px() + (lineCommentTop?.height ?: 0) + (secondView?.top ?: 0) + (secondView?.height ?: 0) + 4.dp2px()
                    if (tvLikeView?.visibility == View.VISIBLE) {
                        topMargin += tvLikeView.height
                    }
                    // A visible divider adds 8.dp2px() more spacing.
                    val scrollValue = (if (lineCommentTop?.visibility == View.VISIBLE) topMargin + 8.dp2px() else topMargin)
                    // With inputHeight 900 and scrollValue 756, toMoveValue is 144, so a row at
                    // top 500 scrolls by 356.
                    val toMoveValue = inputHeight - scrollValue
                    fragment.mRootView?.findViewById<RecyclerView>(R.id.recyclerView)
                        ?.smoothScrollBy(0, (firstView?.top ?: 0) - toMoveValue)
                } else {
                    // Without a reply target, only the status bar, the 43dp offset and the comment
                    // block down to clComment's bottom are counted.
                    val toMoveValue = inputHeight - (fragment.mStatusBarHeight + (43.dp2px()) + (llComment?.top ?: 0) + (clComment?.height ?: 0))
                    fragment.mRootView?.findViewById<RecyclerView>(R.id.recyclerView)
                        ?.smoothScrollBy(0, (firstView?.top ?: 0) - toMoveValue)
                }
            }

        })
        fragment.inputFragment?.show(fragment.childFragmentManager, PetCircleInputFragment::class.java.simpleName)
    }
}
