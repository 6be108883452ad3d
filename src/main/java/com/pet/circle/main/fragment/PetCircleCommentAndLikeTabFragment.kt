/*
 * Shows a bottom dialog for one post with two swipeable tabs: a comment list and a like list. The
 * companion show() packs the post id, count, circle type, topic id and the extMap values into the
 * arguments Bundle, sets the listeners, and shows the dialog. onViewCreated reads that Bundle back
 * and builds both child fragments, each with its own parameter map. initTabView then puts them in
 * a ViewPager with a TabLayout and picks the starting tab from FROM_SOURCE. onStart sizes and
 * anchors the window, and a touch listener on the rl_comment_like layout dismisses the dialog on a
 * fast downward fling.
 */
package com.pet.circle.main.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.blankj.utilcode.util.ScreenUtils
import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.utils.CircleConstants
import com.pet.circle.main.utils.PetCircleUtils

class PetCircleCommentAndLikeTabFragment : DialogFragment() {

    private var mActivity: Activity? = null

    private var rootView: View? = null

    /**
     * Order matters: index 0 is the comment fragment and index 1 the like fragment. This matches
     * tabTitleList, the currentItem choice in initTabView and the position check in
     * onPageSelected.
     */
    var tabFragmentList = arrayListOf<Fragment>()

    /**
     * Page titles by position; it must have at least as many entries as tabFragmentList, or
     * getPageTitle throws IndexOutOfBoundsException.
     */
    val tabTitleList = arrayListOf("评论", "点赞")

    private var mPostsUserId: String? = null

    private var mFromSource: String? = CircleConstants.FROM_SOURCE_COMMENT
    private var mTopicIdJson: String? = null

    private var commentFragment: PetCircleCommentFragment? = null

    private var mEnjoyTopicId: String? = null

    /**
     * Read from KEY_COUNT in onViewCreated, 0 when absent, and passed unchanged to both child
     * fragments.
     */
    private var commentCount = 0L

    private var dialogCommentListener: DialogCommentListener? = null
    fun setOnStatusListener(listener: DialogCommentListener?) {
        dialogCommentListener = listener
    }

    /**
     * Null only when arguments are missing, because getInt returns 0 for an absent key. The values
     * 11 and 12 turn off the window dim in onStart and enable the exposure trace in onViewCreated.
     */
    private var circleType: Int? = null
    private var mUserId: String? = null
    /**
     * Raw ad source from the arguments, used only for the exposure trace; the child fragments get
     * a value computed by PetCircleUtils.getAdSource instead.
     */
    private var adSource = ""

    private var lastUserFeedId: String? = null
    /**
     * Created lazily on the first touch event and recycled and cleared on ACTION_UP or
     * ACTION_CANCEL, so each gesture measures velocity from fresh samples.
     */
    private var mVelocityTracker: VelocityTracker? = null
    /**
     * 评论点赞的回调监听
     */
    private var commentCallBack: PetCircleCommentListener? = null
    private var likeCallBack: PetCircleLikeListener? = null

    fun setCommentCallBack(commentCallBack: PetCircleCommentListener) {
        this.commentCallBack = commentCallBack
    }

    fun setLikeCallBack(listener: PetCircleLikeListener) {
        likeCallBack = listener
    }

    /**
     * Non-null only after onAttach; hideSoftInput dereferences it with !!, so touches must arrive
     * while the fragment is attached.
     */
    private val baseActivity
        get() = mActivity

    /**
     * Keys for the arguments Bundle; the public ones also serve as extMap keys for callers of
     * show().
     */
    companion object {
        private const val KEY_ID = "key_id"
        private const val KEY_COUNT = "key_count"
        const val KEY_AD_SOURCE = "key_ad_source"
        const val DIALOG_HEIGHT = "dialog_height"
        const val CIRCLE_TYPE = "circle_type"
        const val COMMENT_FROM = "comment_from"
        const val TOPIC_ID = "topic_id"
        const val TARGET_USER_ID = "target_user_id"
        const val POSTS_USERID = "postsUserId"
        const val LAST_USER_FEED_ID = "lastUserFeedId"
        const val FROM_SOURCE = "from_source"
        const val TOPIC_ID_JSON_LIST = "topic_id_json_list"


        /**
         * @param extMap 拓展参数
         *  key: KEY_AD_SOURCE,TARGET_USER_ID,POSTS_USERID,FROM_SOURCE,COMMENT_FROM,
         *  LAST_USER_FEED_ID,DIALOG_HEIGHT,extra_info,TOPIC_ID_JSON_LIST
         *
         * from_source 评论or点赞
         */
        fun show(
                fragmentManager: FragmentManager,
                commentCount: Long,
                postsId: String,
                circleType: Int,
                topicId: String,
                extMap: Map<String, Any?> = mutableMapOf(),
                commentCallBack: PetCircleCommentListener,
                likeListener: PetCircleLikeListener,
                listener: DialogCommentListener?
        ): PetCircleCommentAndLikeTabFragment {
            val mCommentFragment = PetCircleCommentAndLikeTabFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ID, postsId)
            bundle.putLong(KEY_COUNT, commentCount)
            // A missing key is stored as null, so onViewCreated's getString defaults apply to it.
            bundle.putString(KEY_AD_SOURCE, extMap[KEY_AD_SOURCE]?.toString())
            bundle.putString(TARGET_USER_ID, extMap[TARGET_USER_ID]?.toString())
            bundle.putString(POSTS_USERID, extMap[POSTS_USERID]?.toString())
            bundle.putString(FROM_SOURCE, extMap[FROM_SOURCE]?.toString())
            bundle.putString(COMMENT_FROM, extMap[COMMENT_FROM]?.toString())
            bundle.putString(LAST_USER_FEED_ID, extMap[LAST_USER_FEED_ID]?.toString())
            bundle.putInt(CIRCLE_TYPE, circleType)
            bundle.putString(TOPIC_ID, topicId)
            // DIALOG_HEIGHT is stored only when present and must be an Int, otherwise the cast
            // throws ClassCastException; onStart falls back to screen height when it is absent.
            extMap[DIALOG_HEIGHT]?.let {
                bundle.putInt(DIALOG_HEIGHT, it as Int)
            }
            bundle.putString("extra_info", extMap["extra_info"]?.toString())
            bundle.putString(TOPIC_ID_JSON_LIST, extMap[TOPIC_ID_JSON_LIST]?.toString())
            mCommentFragment.arguments = bundle
            // Listeners go into fields, not the Bundle, and are set before show() so onShow
            // reaches the given listener.
            mCommentFragment.setCommentCallBack(commentCallBack)
            mCommentFragment.setLikeCallBack(likeListener)
            mCommentFragment.setOnStatusListener(listener)
            mCommentFragment.show(fragmentManager, "PetCircleCommentFragment")
            return mCommentFragment
        }
    }


    /**
     * onShow is called from show() and onDismiss from the dialog's onDismiss.
     */
    interface DialogCommentListener {
        fun onShow()
        fun onDismiss(dialog: DialogInterface?)
    }

    /**
     * super.show only commits the fragment transaction, so onShow is reported before the view and
     * window exist; setStyle is applied again in onStart.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PetCircleBottomDialog)
        dialogCommentListener?.onShow()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pet_circle_comment_and_like_fragment_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PetCircleBottomDialog)
        // Height defaults to the full screen height in pixels; e.g. DIALOG_HEIGHT 1200 gives a
        // full-width, 1200 px tall window pinned to the bottom.
        var dialogHeight = ScreenUtils.getScreenHeight()
        arguments?.let {
            dialogHeight = it.getInt(DIALOG_HEIGHT, dialogHeight)
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight)
        dialog?.window?.setBackgroundDrawableResource(R.drawable.pet_circle_bg_fragment_comment)
        // circleType is already set here, because onViewCreated runs before onStart.
        if (circleType == 12 || circleType == 11) {
            dialog?.window?.setDimAmount(0.0f)
        }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // The close button uses dismissAllowingStateLoss, while the fling in initListener uses
        // dismiss.
        rootView.findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        val postsId = arguments?.getString(KEY_ID)
        commentCount = arguments?.getLong(KEY_COUNT) ?: 0L
        adSource = arguments?.getString(KEY_AD_SOURCE) ?: ""
        mUserId = arguments?.getString(TARGET_USER_ID)
        mPostsUserId = arguments?.getString(POSTS_USERID)
        mFromSource = arguments?.getString(FROM_SOURCE, CircleConstants.FROM_SOURCE_COMMENT)
        val commentFrom = arguments?.getString(COMMENT_FROM, CircleConstants.COMMENT_ICON)
        circleType = arguments?.getInt(CIRCLE_TYPE)
        mEnjoyTopicId = arguments?.getString(TOPIC_ID)
        mTopicIdJson = arguments?.getString(TOPIC_ID_JSON_LIST)
        lastUserFeedId = arguments?.getString(LAST_USER_FEED_ID)
        commentFragment = PetCircleCommentFragment.show(
                commentCount,
                postsId
                        ?: "",
                circleType ?: 0,
                mEnjoyTopicId ?: "",
                mutableMapOf<String, Any?>().apply {
                    // The ad source, source, comment-from and post-owner keys are put only while a
                    // Context exists; the other keys are always put, with "" in place of null.
                    context?.let {
                        this[KEY_AD_SOURCE] = PetCircleUtils.getAdSource(it, circleType
                                ?: 0, mUserId ?: "")
                        this[FROM_SOURCE] = mFromSource ?: CircleConstants.FROM_SOURCE_COMMENT
                        this[COMMENT_FROM] = commentFrom ?: CircleConstants.COMMENT_ICON
                        this[POSTS_USERID] = mPostsUserId ?: ""
                    }
                    this[TARGET_USER_ID] = mUserId ?: ""
                    this["extra_info"] = arguments?.getString("extra_info") ?: ""
                    this[TOPIC_ID_JSON_LIST] = mTopicIdJson ?: ""
                },
                commentCallBack

        )
        tabFragmentList.add(commentFragment!!)

        // Unlike the comment tab, the like tab's map carries LAST_USER_FEED_ID but no FROM_SOURCE,
        // COMMENT_FROM, extra_info or topic JSON list.
        val likeFragment = PetCircleLikeFragment.sendParams(parentFragmentManager,
                commentCount,
                postsId
                        ?: "",
                circleType ?: 0,
                mEnjoyTopicId ?: "",
                mutableMapOf<String, Any?>().apply {
                    context?.let {
                        this[KEY_AD_SOURCE] = PetCircleUtils.getAdSource(it, circleType
                                ?: 0, mUserId ?: "")
                        this[POSTS_USERID] = mPostsUserId ?: ""
                        this[LAST_USER_FEED_ID] = lastUserFeedId ?: ""
                    }
                    this[TARGET_USER_ID] = mUserId ?: ""
                }

        ) {}
        likeFragment.setLikeListener(likeCallBack)
        tabFragmentList.add(likeFragment)
        // Stored before initTabView, which looks up the ViewPager and TabLayout through this
        // field.
        this.rootView = rootView
        initTabView()
        //曝光
        if (circleType == 12 || circleType == 11) {
            PetRecTraceManager.getRecTraceManager(adSource)?.homePageCommentExpose(postsId ?: "")
        }
        initListener()
    }

    private fun initListener() {
        (view?.findViewById<RelativeLayout>(R.id.rl_comment_like) as RelativeLayout).setOnTouchListener { view, event ->
            hideSoftInput()
            // Every event also hides the keyboard before it is fed to the shared tracker.
            val velocityTracker = mVelocityTracker ?: VelocityTracker.obtain().also { mVelocityTracker = it }
            velocityTracker.addMovement(event)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    Log.d("liketab", "ACTION_DOWN ")
                }
                MotionEvent.ACTION_MOVE -> {
                    Log.d("liketab", "ACTION_MOVE ")
                    // Units of 1000 give pixels per second, and positive y means downward. A
                    // finger moving 100 px down within 20 ms gives 5000 px/s, which reaches 4000
                    // and dismisses the dialog; an upward flick gives a negative value and never
                    // dismisses it.
                    velocityTracker.computeCurrentVelocity(1000)
                    val yVelocity = velocityTracker.yVelocity
                    Log.d("liketab", "yVelocity = $yVelocity")
                    if (yVelocity >= 4000f){
                        dismiss()
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    Log.d("liketab", "ACTION_UP ")
                    velocityTracker.recycle()
                    mVelocityTracker = null
                }
            }
            // Consuming every event, ACTION_DOWN included, is what keeps the MOVE and UP events of
            // the gesture coming to this listener.
            true
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    private fun initTabView() {
        val mVp = rootView?.findViewById<ViewPager>(R.id.rl_comment_viewpager)
        val mTabLayout = rootView?.findViewById<TabLayout>(R.id.rl_comment_tablayout)
        // Bold is applied by replacing the tab text with a SpannableString spanning the whole
        // trimmed title. Unselecting rebuilds the text with a NORMAL span, so the old bold span is
        // dropped.
        mTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null || tab.text == null) return
                val tvText = tab.text.toString().trim()
                val ssb = SpannableString(tvText)
                ssb.setSpan(StyleSpan(Typeface.BOLD), 0, tvText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = ssb

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab == null || tab.text == null) return
                val tvText = tab.text.toString().trim()
                val ssb = SpannableString(tvText)
                ssb.setSpan(StyleSpan(Typeface.NORMAL), 0, tvText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tab.text = ssb

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // getItem returns the prebuilt instances from tabFragmentList rather than creating new
        // ones; the adapter adds them to childFragmentManager.
        mVp?.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return tabFragmentList[position]
            }

            override fun getCount(): Int {
                return tabFragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitleList[position]
            }
        }
        mVp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Leaving the comment tab, i.e. any position other than 0, hides the comment input
                // cursor.
                if (position != 0) {
                    commentFragment?.hideEditCursor()
                }
            }
        })
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so the tab labels
        // come from tabTitleList.
        mTabLayout?.setupWithViewPager(mVp)
        mTabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
        // Only an exact FROM_SOURCE_COMMENT match opens the comment tab. Any other value opens the
        // like tab.
        if (mFromSource.equals(CircleConstants.FROM_SOURCE_COMMENT)) {
            mVp?.currentItem = 0
        } else {
            mVp?.currentItem = 1
        }

    }

    /**
     * Forwards after the base class has handled the dismissal, whether it came from the close
     * button, the fling or any other path.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogCommentListener?.onDismiss(dialog)
    }

    private fun hideSoftInput() {
        // Hides the keyboard only when the activity has a focused view, since its window token is
        // needed; HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
        val inputMethodManager = baseActivity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (baseActivity!!.currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(baseActivity!!.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

}
