/*
 * Shows the comment list of one post and a keyboard for posting, replying, deleting and liking
 * comments. show() packs the post id, count and tracking fields into the arguments, and
 * onViewCreated reads them back, builds the adapter and asks the view model for the first page.
 * The view model's LiveData feeds the observer, which appends records, or replaces them after a
 * post. The child keyboard fragment's publish callback sends the comment through the view model
 * and handles grey, lock-down and normal responses. After a successful post the keyboard is
 * rebuilt, and isUpdateComment tells the observer to clear the list and report success.
 */
package com.pet.circle.main.fragment

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetForbidPostAlert
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbtCircleUtil
import com.hello.pet.support.utils.GrayRelateDialogUtil
import com.hello.pet.support.utils.JsonToMapUtil
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.PetCircleCommentPageUIListener
import com.pet.circle.main.adapter.PetCircleCommentAdapter
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleGrayFeedCommentEntity
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.ubt.PetCircleHomeUbt
import com.pet.circle.main.ubt.PetCommentUbt
import com.pet.circle.main.utils.CircleConstants
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.vm.PetCircleCommentPageViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.runOnUiThread
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The adapter is built with this fragment as its listener, so reply paging, deletion, likes and
 * keyboard requests from list rows all come back through the overrides below.
 */
class PetCircleCommentFragment : BaseFragment(), DialogInterface,
    PetCircleCommentPageUIListener {

    /**
     * These keys name the argument Bundle entries that show() writes and onViewCreated reads, so
     * both sides must use the same constants.
     */
    companion object {
        private const val KEY_ID = "key_id"
        private const val KEY_COUNT = "key_count"
        const val KEY_AD_SOURCE = "key_ad_source" //广告流水号
        const val POSTS_USERID = "postsUserId"
        const val COMMENT_FROM = "comment_from"
        const val FROM_SOURCE = "from_source"
        const val TARGET_USER_ID = "target_user_id"
        const val CIRCLE_TYPE = "circle_type"
        const val TOPIC_ID = "topic_id"
        const val TOPIC_ID_JSON_LIST = "topic_id_json_list"
        /**
         * The callback is kept only in a field, not in the Bundle, so a fragment that the system
         * recreates from its arguments starts with no callback.
         */
        fun show(
            commentCount: Long,
            postsId: String,
            circleType: Int,
            topicId: String,
            extMap: Map<String, Any?> = LinkedHashMap(),
            commentCallBack: PetCircleCommentListener?
        ): PetCircleCommentFragment {
            return PetCircleCommentFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ID, postsId)
                    putLong(KEY_COUNT, commentCount)
                    // Each extMap value is stored as its toString(), and a missing key is stored
                    // as null; for example, an ad source of 12345L becomes "12345".
                    putString(KEY_AD_SOURCE, extMap[KEY_AD_SOURCE]?.toString())
                    putString(TARGET_USER_ID, extMap[TARGET_USER_ID]?.toString())
                    putString(POSTS_USERID, extMap[POSTS_USERID]?.toString())
                    putString(FROM_SOURCE, extMap[FROM_SOURCE]?.toString())
                    putString(COMMENT_FROM, extMap[COMMENT_FROM]?.toString())
                    putInt(CIRCLE_TYPE, circleType)
                    putString(TOPIC_ID, topicId)
                    // "extra_info" is a literal key that is read back both in onViewCreated and
                    // again inside the publish callback.
                    putString("extra_info", extMap["extra_info"]?.toString())
                    putString(TOPIC_ID_JSON_LIST, extMap[TOPIC_ID_JSON_LIST]?.toString())
                }
                setCommentCallBack(commentCallBack)
            }
        }
    }

    private var postsId: String? = null //评论的帖子id
    private var mPostsUserId:String?=null //评论的发帖人ID
    private var adSource: String? = null
    private var targetUserId: String? = null
    /**
     * The count comes from the arguments, and deleteComment subtracts from it when it works out
     * the count to report; this class never writes it back.
     */
    internal var commentCount = 0L //评论数量
    private var rootView: View? = null
    private var commentCallBack: PetCircleCommentListener? = null
    private var adapter: PetCircleCommentAdapter? = null
    private var inputFragment: PetCircleKeyboardFragment? = null
    private var circleType: Int? = null
    private var mEnjoyTopicId: String? = null
    private var mTopicIdJson: String? = null //主题id
    /**
     * This default and the next one are replaced in onViewCreated; a missing FROM_SOURCE leaves
     * this null.
     */
    private var mFromSource: String?= CircleConstants.FROM_SOURCE_COMMENT  //评论来源
    private var mCommentFrom: String? = CircleConstants.COMMENT_ICON  //评论来源详细（按查看评论按钮打开？点击图标打开？）
    /**
     * Set to true just before a reload that follows a post; the list observer then clears the old
     * rows, fires the success toast and callback, and resets it to false.
     */
    private var isUpdateComment = false//是否更新了评论列表
    private var mExtraInfo = ""

    /**
     * The ViewModel is scoped to this fragment, so its page counter and LiveData survive view
     * recreation while the fragment lives.
     */
    private val viewModel: PetCircleCommentPageViewModel by lazy {
        ViewModelProvider(this)[PetCircleCommentPageViewModel::class.java]
    }

    fun setCommentCallBack(commentCallBack: PetCircleCommentListener?) {
        this.commentCallBack = commentCallBack
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_circle_comment_fragment_layout
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        postsId = arguments?.getString(KEY_ID)
        // Bundle.getLong returns 0 when the key is absent.
        commentCount = arguments?.getLong(KEY_COUNT) ?: 0
        adSource = arguments?.getString(KEY_AD_SOURCE)
        mPostsUserId = arguments?.getString(POSTS_USERID)
        // getInt returns 0 for a missing key, so circleType is non-null whenever arguments exist.
        circleType = arguments?.getInt(CIRCLE_TYPE)
        mEnjoyTopicId = arguments?.getString(TOPIC_ID)
        mFromSource = arguments?.getString(FROM_SOURCE)
        // The two-argument getString also returns COMMENT_ICON when show() stored an explicit
        // null.
        mCommentFrom = arguments?.getString(COMMENT_FROM, CircleConstants.COMMENT_ICON)
        mExtraInfo =
                arguments?.getString("extra_info") ?: ""
        mTopicIdJson = arguments?.getString(TOPIC_ID_JSON_LIST)

        targetUserId = arguments?.getString(TARGET_USER_ID)

        // Without a post id no views, adapter or loading are set up, and the later adapter?. calls
        // do nothing.
        if (postsId == null) return

        this.rootView = rootView

        // The keyboard is attached before the list exists; its success callback only runs after a
        // post, by which time the adapter is in place.
        initCommentInput()

        rootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(rootView.context, RecyclerView.VERTICAL, false)

        adapter = PetCircleCommentAdapter(postsId ?: "", this)
        adapter?.setExtraInfo(mExtraInfo)
        adapter?.setAdSource(adSource?:"")
        adapter?.setTopicIdListJson(mTopicIdJson?:"")
        rootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Each load-more request asks the view model for the next page of top-level comments with
        // the current user id.
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            viewModel.loadMore(PetCircleUtils.userId(rootView.context), postsId ?: "")
        }

        rootView.findViewById<SmartRefreshLayout>(R.id.refreshView).setRefreshFooter(
            ClassicsFooter(
                activity
            )
        )
        initObserver(rootView)
        initListener(rootView)
        // The first load runs with isUpdateComment false, so its records are appended to the empty
        // adapter.
        viewModel.loadMore(PetCircleUtils.userId(rootView.context), postsId ?: "")
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    /**
     * Called after each successful publish to put a fresh keyboard in place with comment type 3.
     * Its callback waits 200 ms, resets the view model to page 0, raises isUpdateComment and
     * reloads, so the observer replaces the list.
     */
    fun restoreCommentInput() {
        showCommentInput(postsId, mPostsUserId,3, null, null, null, null,false,mTopicIdJson){
            rootView?.postDelayed({
                viewModel.curPage = 0
                isUpdateComment = true
                viewModel.loadMore(context?.let { PetCircleUtils.userId(it) }, postsId ?: "")

            }, 200)
        }
    }

    private fun initCommentInput() {
        // Same as restoreCommentInput, except firstInit is true, so the keyboard fragment receives
        // type 10 instead of 3.
        showCommentInput(postsId, mPostsUserId,3, null, null, null, null,true,mTopicIdJson){
            rootView?.postDelayed({
                viewModel.curPage = 0
                isUpdateComment = true
                viewModel.loadMore(context?.let { PetCircleUtils.userId(it) }, postsId ?: "")

            }, 200)
        }
    }

    private fun initObserver(rootView: View) {
        // The view model decides when more pages exist; this observer only switches the footer on
        // or off.
        viewModel.enableLoadMoreLiveData.observe(viewLifecycleOwner, Observer {
            rootView.findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(it)
        })

        viewModel.listDataLiveData.observe(viewLifecycleOwner, Observer {
            // If the fragment is detached, the update is dropped.
            val ctx = context ?: return@Observer
            ctx.runOnUiThread {
                // Avatars of every comment and every nested reply are preloaded into Glide's cache
                // before the rows bind.
                it.second?.records?.forEach {
                    preLoadImage(PetCircleUtils.convertPreUserAvatar(it.avatar))
                    it.commentReplyList?.forEach {
                        preLoadImage(PetCircleUtils.convertPreUserAvatar(it.avatar))
                    }
                }
                // When the list is being refreshed after a post, the old rows are cleared first so
                // that page 0 does not duplicate them.
                if (isUpdateComment) {
                    adapter?.clearData()
                }
                adapter?.append(it.second?.records)
                updateEmptyDataUI()
                if (isUpdateComment) {
                    context?.let {
                        // The item counts as the user's own when the target user id equals the
                        // logged-in user id; this picks the view type used in the trace.
                        val mIsMyItem = targetUserId == PetCircleUtils.userId(it)
                        if (!PetCircleUtils.isFromLiveVideoOrPic(circleType)) {
                            // The "1" marks a top-level comment success here, while the reply
                            // branch in showCommentInput sends "2".
                            PetRecTraceManager.getRecTraceManager(adSource)?.circleCommentSuccessToastExpose(mTopicIdJson?:"","1", postsId ?: "",
                                PetCircleUtils.getViewType(circleType ?: -1, mIsMyItem)
                            )
                        }
                    }

                    HMUIToast.toast(requireActivity(), "")
                    commentCallBack?.successComment(adapter?.getDataList() ?: arrayListOf())
                    isUpdateComment = false
                }
                // This ends the loading shown by onPublish for top-level comments and stops the
                // footer's load-more animation.
                hideLoading()
                rootView.findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
            }
        })
    }

    // 更新列表数据后更新评论区UI（空状态&正常状态）
    fun updateEmptyDataUI() {
        // A null adapter counts as zero rows, so the empty placeholder is shown.
        val size = adapter?.getDataList()?.size ?: 0
        if (size > 0) {
            rootView?.findViewById<RelativeLayout>(R.id.rl_empty_comment)?.visibility = View.GONE
            rootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.visibility = View.VISIBLE
        } else {
            rootView?.findViewById<RelativeLayout>(R.id.rl_empty_comment)?.visibility = View.VISIBLE
            rootView?.findViewById<SmartRefreshLayout>(R.id.refreshView)?.visibility = View.GONE
        }
    }

    private fun initListener(rootView: View) {
        // Any touch on the list hides the keyboard cursor; the listener returns false so the
        // RecyclerView still scrolls normally.
        this.rootView?.findViewById<RecyclerView>(R.id.recyclerView)?.setOnTouchListener { v, event ->
            inputFragment?.hideEditCursor()
            val tracker = VelocityTracker.obtain()
            tracker.addMovement(event)
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    //算出速度
                    tracker.computeCurrentVelocity(1000)
                    // The velocity is in pixels per second because of the 1000 ms unit passed
                    // above.
                    if (tracker.yVelocity >= 4000) {
                        rootView.findViewById<RecyclerView>(R.id.recyclerView)
                            .canScrollVertically(-1)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    tracker.recycle()
                }
            }
            return@setOnTouchListener false
        }
        // A tap on the empty placeholder also dismisses the cursor, because the list is hidden in
        // that state.
        rootView.findViewById<RelativeLayout>(R.id.rl_empty_comment).setOnClickListener {
            inputFragment?.hideEditCursor()
        }
    }

    private fun preLoadImage(avatar: String?) {
        // Null or empty avatar URLs are skipped; the others are loaded into Glide's cache with no
        // target.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(activity!!).load(avatar).preload()
        }
    }

    /**
     * Replaces the keyboard child fragment with a new one set up for this comment type. Its
     * publish listener creates the comment, handles grey and lock-down responses, runs the
     * tracking, and on success rebuilds the keyboard through restoreCommentInput.
     */
    override fun showCommentInput(
        postsId: String?,
        postsUserId: String?,
        commentType: Int,
        replyUserId: String?,
        replyCommentId: String?,
        originCommentId: String?,
        replyUserName: String?,
        firstInit:Boolean?,
        topicIdListJson:String?,
        successCallback: (PetCircleFeedCommentEntity) -> Unit
    ) {
        activity ?: return
        // A null reply comment id or post id is passed as the text "null" because of toString().
        PetRecTraceManager.getRecTraceManager(adSource)?.circleCommentTrackClick(replyCommentId.toString(),postsId.toString());
        var hint = ""
        // Only replies (type 5) that have a name get a hint; for example, type 5 with "Mia" gives
        // the hint "Mia", while type 3 gives an empty hint.
        if (!TextUtils.isEmpty(replyUserName) && (commentType == 5)) {
            hint = "$replyUserName"
        }
        // On first init the keyboard always gets type 10, whatever commentType was passed.
        inputFragment = PetCircleKeyboardFragment(hint, if (firstInit == true) 10 else commentType, mFromSource, mCommentFrom,
            object : PetCircleKeyboardFragment.Companion.OnPublishListener {
                override fun onPublish(content: String) {
                    activity ?: return
                    PetRecTraceManager.getRecTraceManager(adSource)?.clickTopicTypeTrack(
                        "miaowa_app_topicpage_content_comment_submit",
                        postsId, mEnjoyTopicId, circleType ?: 0)
                    context?.runOnUiThread {
                        showLoading(getString(R.string.loading_msg))
                    }
                    // The request carries the type, the post owner, the post, the text and the
                    // three reply ids in constructor order.
                    viewModel.createComment(
                        PetCircleCreateFeedCommentRequest(commentType, postsUserId, postsId, content, replyUserId, replyCommentId, originCommentId)
                    ) { success, err, response ->
                        activity ?: return@createComment
                        // A grey response sets this flag, which later stops the reply success
                        // toast.
                        var isGrey = false
                        if (success && response != null) {
                            // The response is turned back into JSON and parsed both as an object
                            // and as an array; the shape that does not match throws and becomes
                            // null.
                            val jsonObject = try {
                                JSONObject(Gson().toJson(response))
                            } catch (e: Exception) {
                                null
                            }
                            val jsonArray = try {
                                JSONArray(Gson().toJson(response))
                            } catch (e: Exception) {
                                null
                            }
                            val extraInfo = arguments?.getString("extra_info")
                            // optInt gives 0 for a missing key, and a null object makes the
                            // comparison false, so only an object with isGrey equal to 1 takes
                            // this branch.
                            if (jsonObject?.optInt("isGrey") == 1) {
                                isGrey = true
                                hideLoading()
                                val greyEntity: PetCircleGrayFeedCommentEntity = Gson().fromJson(
                                    Gson().toJson(response),
                                    PetCircleGrayFeedCommentEntity::class.java
                                )
                                try {
                                    // The grey dialog is shown only when a title exists, and it is
                                    // launched on the main dispatcher because this callback may
                                    // not run on it.
                                    greyEntity.greyInfoResponse?.title?.let { title ->
                                        lifecycleScope.launch(Dispatchers.Main) {
                                            parentFragmentManager?.let { fragmentManager ->
                                                val subtitle = greyEntity.greyInfoResponse?.text
                                                GrayRelateDialogUtil.showAndroidXDialog(
                                                    fragmentManager,title,subtitle?:"",
                                                    ""
                                                )
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            } else {
                                try {
                                    // If the response was not an array, jsonObject is null and
                                    // "null" is parsed, for which Gson returns null, so
                                    // successCallback is skipped; any parse error is swallowed.
                                    val jsonObject = jsonArray?.getJSONObject(0)
                                    val ret = Gson().fromJson(jsonObject.toString() , PetCircleFeedCommentEntity::class.java)
                                    ret?.let {
                                        // A lock-down flag shows the forbid-post alert built from
                                        // the raw JSON map, and successCallback still runs
                                        // afterwards.
                                        if (ret.lockDown == true) {
                                            lifecycleScope.launch(Dispatchers.Main) {
                                                jsonObject?.let { json ->
                                                    val data = HashMap<String, Any>()
                                                    data.putAll(JsonToMapUtil.toMap(json) as Map<String, Any>)
                                                    PetForbidPostAlert(requireActivity(), data).show() //弹出禁言提示弹窗
                                                }
                                            }
                                        }
                                        // For the keyboard built here this is the reload callback
                                        // from initCommentInput or restoreCommentInput; other
                                        // callers pass their own.
                                        successCallback(it)

                                    }
                                }catch (e:Exception){

                                }
                            }
                            // Replies (type 5) hide the loading here, because no list reload hides
                            // it for them; top-level posts wait for the observer after the reload.
                            if (commentType == 5) {
                                if (!isGrey) {
                                    HMUIToast.toast(activity!!, "")
                                }
                                hideLoading()
                                if (!PetCircleUtils.isFromLiveVideoOrPic(circleType)) {
                                    clickCommentSubmitTrack("comment_others", postsId ?: "", extraInfo, topicIdListJson ?: "")
                                }
                                if (!PetCircleUtils.isFromLiveVideoOrPic(circleType)) {
                                    PetRecTraceManager.getRecTraceManager(adSource)?.circleCommentSuccessToastExpose(mTopicIdJson?:"","2", postsId ?: "",
                                        PetCircleUtils.getCliSource(circleType ?: -1)
                                    )
                                }
                            } else {
                                if (!PetCircleUtils.isFromLiveVideoOrPic(circleType)) {
                                    clickCommentSubmitTrack("comment_post", postsId ?: "", extraInfo, topicIdListJson ?: "")
                                }
                            }
                            // The keyboard is rebuilt after every successful call, whether it was
                            // grey, locked down or normal, which clears the typed text.
                            restoreCommentInput()
                            clickCommentSubmitLiveContentTrack(postsId ?: "", true)
                        } else {
                            // On failure the cursor is hidden and the server message is shown, or
                            // the fixed fallback text when err is null.
                            inputFragment?.hideEditCursor()
                            HMUIToast.toast(activity!!, err ?: "网络开小差，请稍后再试")
                            clickCommentSubmitLiveContentTrack(postsId ?: "", false)
                            hideLoading()
                        }
                    }
                }

                override fun onShowInputView(top: Int) {
                }
            }
        )
        // The commit runs synchronously and is allowed after the state is saved, so inputFragment
        // is attached as soon as this returns, even from async callbacks.
        childFragmentManager.beginTransaction().replace(
            R.id.fl_comment_keyboard, inputFragment!!
        ).commitNowAllowingStateLoss()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Page-view tracking is sent only when an ad source was passed in; the run receiver is the
        // ad source itself.
        adSource?.run {
            PetCommentUbt.pageViewOutComment(postsId, PetCircleUtils.getCommentSource(this), postsId)
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        adSource?.run {
            PetCommentUbt.pageViewComment(postsId, PetCircleUtils.getCommentSource(this), postsId)
        }
    }

    /**
     * 点击发布
     * @param typeStr String?发布类型
     * @param postsId String?帖子id
     * @param extraInfo String?
     * @param topicIdListJson String?list
     */
    private fun clickCommentSubmitTrack(typeStr: String?, postsId: String?, extraInfo: String?, topicIdListJson: String?) {

        // With no context the comparison is against null, so it is true only when targetUserId is
        // also null.
        val mIsMyItem = targetUserId ==context?.let { PetCircleUtils.userId(it) }
        PetCircleHomeUbt.Click.trackClickCommentPublish(typeStr ?: "",postsId ?: "",extraInfo?:"",topicIdListJson,circleType?:-1,mIsMyItem)
    }
    /**
     * 点击发布为直播日志和图片日志
     * @param businessId String
     * @param isComment Boolean
     */
    internal fun clickCommentSubmitLiveContentTrack(businessId:String,isComment:Boolean)
    {
        // Only circle types 12 and 11 are tracked, as "1" and "2"; every other type sends nothing.
        if(circleType!=null)
        {
            when (circleType)  {
                12->
                {
                    PetUbtCircleUtil.clickCommentSubmitLiveContentTrack(businessId,isComment,mTopicIdJson?:"","1")
                }
                11->
                {
                    PetUbtCircleUtil.clickCommentSubmitLiveContentTrack(businessId,isComment,mTopicIdJson?:"","2")
                }
            }
        }
    }
    /**
     * Shows a two-button confirmation; only the second button triggers deletion. On success it
     * refreshes the empty state and reports a new count worked out from the rows as they were
     * before successAction ran.
     */
    override fun deleteComment(
        position: Int?,
        postsId: String?,
        postsUserId: String?,
        commentId: String?,
        commentType: Int,
        successAction: () -> Unit
    ) {
        activity ?: return
        HMUIDialogHelper.Builder02(activity!!).setTitle("" as CharSequence)
            .setMessage("" as CharSequence)
            .addButton(
                IDialogContentProvider.ButtonParams().apply {
                    setText("" as CharSequence)
                    // This button has no listener, so it only closes the dialog.
                    setType(1)
                }
            )
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText("" as CharSequence)
                setOnClickListener { view ->
                    viewModel.deleteComment(postsId, postsUserId, commentType, commentId) { success, errorMsg ->
                        if (success) {
                            // A copy of the rows is taken before successAction runs, so the item
                            // at position is read as it was before deletion.
                            val list = arrayListOf<PetCircleQueryFeedCommentRecord>()
                            adapter?.getDataList()?.let {
                                list.addAll(it)
                            }
                            successAction.invoke()
                            updateEmptyDataUI()
                            //更新UI
                            var commentCountNew = 0L
                            // A null position is treated as 0, and the callback fires only when
                            // that index is inside the copied list.
                            if (position ?: 0 < list.size) {
                                val item = list[position ?: 0]
                                // Type 4 removes the comment and its replies, so with a count of
                                // 20 and 3 replies the result is 16; type 6 gives 19; any other
                                // type reports 0.
                                if (commentType == 4) {
                                    commentCountNew = commentCount - 1 - (item.commentReplyCount
                                        ?: 0)
                                } else if (commentType == 6) {
                                    commentCountNew = commentCount - 1
                                }
                                commentCallBack?.deleteComment(commentCountNew, adapter?.getDataList() ?: arrayListOf())
                            }
                        } else {
                            HMUIToast.toast(activity!!, errorMsg ?: "网络开小差，请稍后再试")
                        }
                    }
                }
            }).build().show()
    }

    /**
     * Loads one page of replies for the comment at position and merges them into that row through
     * the adapter's item-change callback.
     */
    override fun loadMoreComment(originalCommentId: String?, curPage: Int, position: Int) {
        activity ?: return
        viewModel.loadMoreComment(
            PetCircleUtils.userId(activity!!),
            originalCommentId,
            curPage
        ) { success, response ->
            if (success && response?.records != null) {
                adapter?.notifyItemChanged(position) {
                    val arrayList = arrayListOf<PetCircleFeedCommentEntity>()
                    arrayList.addAll(response.records!!)
                    // Page 1 replaces the reply list, while later pages are appended to it.
                    if (curPage != 1) {
                        it.commentReplyList?.addAll(arrayList)
                    } else {
                        it.commentReplyList = arrayList
                    }
                    val currentPage = response.page?.curPage ?: 0
                    // The page just received is stored on the adapter for this position.
                    adapter?.setViewHolderCurPage(position, currentPage)
                    val totalPage = response.page?.pages ?: 0
                    // Once the last page is reached the reply count is zeroed; for example, with
                    // pages 3 and curPage 3 it becomes 0, and a missing page object gives 0 >= 0,
                    // which also zeroes it.
                    if (currentPage >= totalPage) {
                        it.commentReplyCount = 0
                    }
                }
            }
        }
    }
    override fun commentPrefer(
        userId: String?,
        commentId: String?,
        commandType: Int?,
        callBack: (Boolean) -> Unit
    ) {
        // The like result is passed straight through to the caller, and a failure also shows the
        // server message as a toast.
        viewModel.commentPrefer(userId, commentId, commandType) { success, msg ->
            if (success){
                callBack.invoke(true)
            } else {
                callBack.invoke(false)
                context?.let {
                    HMUIToast.toast(it, msg)
                }
            }
        }
    }

    /**
     * The DialogInterface methods do nothing here.
     */
    override fun dismiss() {}
    override fun cancel() {}
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The activity kept here is what getBaseActivity and the loading helpers use.
        mActivity = activity
    }

    override fun getBaseActivity(): Activity? {
        return mActivity
    }

    override fun isActivityFinish(): Boolean {
        // True when no activity is held or when it is finishing.
        return getBaseActivity() == null || getBaseActivity()?.isFinishing == true
    }

    /**
     * Used only when the host activity is not a BaseActivity; otherwise loading is delegated to
     * the activity.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    override fun showLoading(msg: String) {
        if (isActivityFinish()) return
        val activity = getBaseActivity() ?: return
        // A BaseActivity host shows its own loading UI, so the local dialog is never created.
        if (mActivity is BaseActivity) {
            (mActivity as BaseActivity).showLoading(msg)
        } else {
            // A dialog that is already showing is shown again and keeps its old message; otherwise
            // a new cancelable dialog is built with msg.
            if (loadingDialog != null && loadingDialog?.isShowing == true) {
                loadingDialog?.show()
            } else {
                val builder = HMUILoadingDialog.Builder(activity)
                builder.setMessage(msg)
                loadingDialog = builder.build()
                loadingDialog?.setCanceledOnTouchOutside(true)
                loadingDialog?.setCancelable(true)
                loadingDialog?.show()
            }
        }
    }

    override fun hideLoading() {
        if (mActivity is BaseActivity) {
            (mActivity as BaseActivity).hideLoading()
        } else {
            // The dismissed dialog is dropped, so the next showLoading builds a new one with the
            // new message.
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        }
    }
    /**
     * Lets the host hide the keyboard cursor without holding a reference to the child fragment.
     */
    fun hideEditCursor()
    {
        inputFragment?.hideEditCursor()
    }


}
