/*
 * Shows the list of users who liked a post, with paging, and lets the current user like the post.
 * sendParams packs the post id, like count, topic id, circle type and values from the extra map
 * into the arguments Bundle, and onViewCreated reads them back. The first page is loaded through
 * PetCircleLikePageViewModel with an empty cursor, and finishLoadData builds a new adapter or
 * shows the empty-state layout. Load-more appends pages until the cursor from the last response is
 * empty or "null". A successful like reloads the first page and passes the returned data to
 * likeListener.
 */
package com.pet.circle.main.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.adapter.PetLikeListAdapter
import com.pet.circle.main.entity.PetCircleLikePageRecords
import com.pet.circle.main.ubt.PetCommentUbt
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.circle.main.vm.PetCircleLikePageViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * @desc 喜欢 fragment
 */

class PetCircleLikeFragment : BaseFragment() {

    companion object {
        /**
         * Bundle keys shared by sendParams and onViewCreated; the public ones are also the literal
         * keys read out of extMap.
         */
        private const val KEY_ID = "key_id"
        private const val KEY_COUNT = "key_count"
        public  const val KEY_AD_SOURCE = "key_ad_source"
        public  const val POSTS_USERID = "postsUserId"
        public  const val LAST_USER_FEED_ID = "lastUserFeedId"
        public  const val CIRCLE_TYPE = "circle_type"
        public  const val TOPIC_ID = "topic_id"
        public  const val TARGET_USER_ID = "target_user_id"

        /**
         * These fields live in the companion object, so every instance of this fragment shares one
         * copy.
         */
        private var rootView: View? = null
        private var commentCallBack: () -> Unit = { }
        private var mUserId: String = ""

        /**
         * 创建点赞列表 fragment，参数通过 arguments 传入
         */
        fun sendParams(fragmentManager: FragmentManager,
                       commentCount: Long,
                       postsId: String,
                       circleType :Int ,
                       topicId: String,
                       extMap: MutableMap<String, Any?> = mutableMapOf(),
                       commentCallBack: () -> Unit
        ): PetCircleLikeFragment {
            // Builds the fragment only; it does not add it to fragmentManager.
            val fragment = PetCircleLikeFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ID, postsId)
            bundle.putLong(KEY_COUNT, commentCount)
            // toString on a missing map entry gives the string "null", so a missing key is stored
            // as "null" rather than as an absent value.
            bundle.putString(KEY_AD_SOURCE, extMap["key_ad_source"].toString())
            bundle.putString(TARGET_USER_ID, extMap["target_user_id"].toString())
            bundle.putString(POSTS_USERID, extMap["postsUserId"].toString())
            bundle.putString(LAST_USER_FEED_ID, extMap["lastUserFeedId"].toString())
            bundle.putInt(CIRCLE_TYPE, circleType)
            bundle.putString(TOPIC_ID, topicId)
            fragment.arguments = bundle
            return fragment
        }
    }

    var recyclerView: RecyclerView? = null
    var adapter: PetLikeListAdapter? = null
    private var llLikeLike: LinearLayout? = null  //点赞
    private var llLikeNothing: LinearLayout? = null  //点赞无数据
    private var mLastLikeUserId : String? = null ;
    internal var likeListener: PetCircleLikeListener? = null
    private var postsId:String? = ""
    private var adSource: String? = null
    private var commentCount: Long = 0
    private var mPostsUserId: String? = null
    private var circleType :Int? = null
    private var mEnjoyTopicId:String? = null
    var lastUserFeedId : String = ""


    override fun getContentViewId(): Int {
        return R.layout.pet_tab_like_fragment
    }


    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }


    /**
     * Reports exposure of the like list each time the fragment is shown; the source is mapped
     * through getCommentSource only when adSource is not null.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        PetCommentUbt.exposeCircleLikeList(
            postsId ,
            adSource?.let { PetCircleUtils.getCommentSource(it) }
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        postsId = arguments?.getString(KEY_ID)
        // getLong returns 0 for a missing key, so the elvis only applies when arguments is null.
        commentCount = arguments?.getLong(KEY_COUNT)?: 0
        adSource = arguments?.getString(KEY_AD_SOURCE)
        mPostsUserId = arguments?.getString(POSTS_USERID) // 帖子发布者UID
        // A missing key gives 0 here, not null.
        circleType = arguments?.getInt(CIRCLE_TYPE)
        mEnjoyTopicId = arguments?.getString(TOPIC_ID)

        llLikeNothing = view.findViewById(R.id.ll_like_nothing)
        llLikeLike = view.findViewById(R.id.ll_like_like)
        // Tapping the like area likes the post whose id and author came from the arguments;
        // position is always 0.
        llLikeLike?.setNoDoubleClickListener {
            starPosts(postsId, mPostsUserId, 0)
        }


        recyclerView = view.findViewById(R.id.tab_fans_recyclerview)
        refreshView = view.findViewById(R.id.refreshView)
        // Only load-more is enabled; pull-to-refresh is off, so the first page is reloaded only
        // through initDataForLike.
        refreshView?.setEnableLoadMore(true)
        refreshView?.setEnableRefresh(false) // 禁用刷新
        val refreshFooter = ClassicsFooter(activity)
        refreshView?.setRefreshFooter(refreshFooter)
        refreshView?.setOnLoadMoreListener {
            // An empty cursor or the string "null" means there are no more pages, so the footer
            // stops at once without a request.
            if (lastUserFeedId == null || lastUserFeedId == "null" || lastUserFeedId == "") {
                refreshView?.finishLoadMore()
            } else {
                viewModel.requestUserLikeList(context, pageSize, postsId , lastUserFeedId,mPostsUserId) { type, response ->
                    refreshView?.finishLoadMore()
                    // A null lastPreferId becomes "null", which ends paging on the next load-more.
                    // For example, if page 2 returns no cursor, the third swipe only closes the
                    // footer.
                    lastUserFeedId = response?.records?.lastPreferId.toString()
                    // Pages after the first are appended to the existing adapter, not to
                    // likeRecordData.
                    response.records?.list?.let { adapter?.appendData(it.toMutableList()) }
                }
            }

        }

        initDataForLike()

    }


    override fun onResume() {
        super.onResume()
    }



    /**
     * 点赞列表
     */
    fun initDataForLike() {
        // Starts with an empty cursor, so this always fetches the first page and replaces what is
        // shown.
        showLoading()
        requestLikeList(requireContext(), pagesize = pageSize, postsUserId = mPostsUserId, lastPreferId = "")

    }
    /**
     * Scoped to this fragment and created on first use, which is the first initDataForLike call
     * from onViewCreated.
     */
    private val viewModel: PetCircleLikePageViewModel by lazy {
        ViewModelProvider(this).get(
            PetCircleLikePageViewModel::class.java
        )
    }

    var pageSize: Int = 20
    var likeRecordData:MutableList<PetCircleLikePageRecords> = mutableListOf()
    /**
     * Only postsUserId and lastPreferId are used from the parameters; the request sends the
     * pageSize field and the postsId read from the arguments.
     */
    private fun requestLikeList(
        context: Context,
        userID:String? = "",
        curpage: Int = 0,
        pagesize: Int = 0,
        userFeeId: Int = 0,
        postsUserId: String? = "",
        lastPreferId: String? = ""
    ) {
        viewModel.requestUserLikeList(context, pageSize, postsId , lastPreferId ?: "",postsUserId) { type, response ->
            Log.i("hello","--------------> 最后一个lastUserFeedId 值： ${lastUserFeedId}")
            // The stored list is replaced only when the response has a list; otherwise the old
            // records stay and are shown again.
            response.records?.list?.let {
                likeRecordData?.clear()
                likeRecordData?.addAll(it)
            }
            // Saves the cursor that the load-more listener uses for the next page.
            lastUserFeedId = response?.records?.lastPreferId.toString()
            finishLoadData(likeRecordData)
        }
    }


    /**
     * 点赞
     */
    fun starPosts(postsId: String?, postsUserId: String?, position: Int) {
        // The like request runs only inside the login check callback.
        PetCircleUIHelper.checkUserLogin(activity) { // 校验登录

            viewModel.ugcCreateFeedPrefer(postsId ,postsUserId) { result, msg, data ->
                if (result) {
                    if (data != null) {
                        // After a successful like that returns data, the first page is fetched
                        // again so the new like appears, and then the listener gets the same data.
                        initDataForLike()

                        likeListener?.let {
                            it.starPosts(data)
                        }
                    }
                } else {
                    // Uses the server message, or a fixed fallback text when it is null.
                    toast(msg ?: "网络开小差，请稍后再试")
                }
            }
        }
    }



    /**
     * With null or empty data, only the empty-state layout is shown; otherwise a new layout
     * manager and a new adapter are set on every call, which also drops any pages appended by
     * load-more.
     */
    fun finishLoadData(data: MutableList<PetCircleLikePageRecords>?){

        if (data == null || data?.size == 0) {
            llLikeNothing?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE

        } else {

            llLikeNothing?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            recyclerView?.layoutManager = LinearLayoutManager(context)
            adapter = PetLikeListAdapter(
                this,
                data,
                postsId
            ) {

            }
            recyclerView?.adapter = adapter
        }

        refreshView?.finishRefresh()
        // hideLoading is wrapped so that an exception from it does not stop this method after the
        // views have already been updated.
        try {
            hideLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // The cursor is cleared when the fragment is destroyed.
        lastUserFeedId = "" ;
        // Hides any loading indicator still shown when the fragment is destroyed, ignoring
        // exceptions.
        try {
            hideLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置点赞回调
     */
    fun setLikeListener(listener: PetCircleLikeListener?) {
        likeListener = listener
    }


    /**
     * Set in onViewCreated; null before that, so the safe calls on it do nothing earlier.
     */
    var refreshView: SmartRefreshLayout? = null



}
