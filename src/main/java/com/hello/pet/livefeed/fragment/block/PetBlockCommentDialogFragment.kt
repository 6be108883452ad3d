/*
 * Shows a post's comment list in a bottom sheet, where users can page through comments, post
 * top-level comments and replies, and delete comments. showDialog packs the post id, count,
 * height, sender id and ad source into arguments; onViewCreated reads them, wires the adapter and
 * starts the first load. The adapter calls back through showCommentInput, deleteComment and
 * loadMoreComment, which go through the view model and then update the adapter, the title count
 * and the outer DialogCommentListener. mCommentCount holds the shown count: each successful post
 * adds one and each successful delete subtracts one.
 */
package com.hello.pet.livefeed.fragment.block

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetBlockCommentDialogAdapter
import com.hello.pet.livefeed.repo.model.PetBlockCommentDialogViewModel
import com.hello.pet.livefeed.repo.response.PetBlockCreateFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.utils.PetBlockEvent
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.widget.PetBlockCommentDialogUIListener
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.utils.getActivityBottomInset
import com.cytavel.vehicle.ui.utils.dpToPx
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class PetBlockCommentDialogFragment : DialogFragment(), DialogInterface,
    PetBlockCommentDialogUIListener {

    /**
     * Outer observer, set by showDialog before show(), told about visibility changes and
     * successful comment, reply and delete actions.
     */
    private var dialogCommentListener: DialogCommentListener? = null
    /**
     * Read from arguments in onViewCreated and used to pick the trace manager for the expose
     * event.
     */
    protected var mAdSource: String? = null//广告策略来源

    fun setOnStatusListener(listener: DialogCommentListener) {
        this.dialogCommentListener = listener
    }

    private var adapter: PetBlockCommentDialogAdapter? = null
    private val viewModel by lazy {
        ViewModelProvider(this).get(PetBlockCommentDialogViewModel::class.java)
    }
    private var postsId: String? = null
    private var inputFragment: PetBlockInputFragment? = null
    private var rootView: View? = null

    /**
     * Passed as postsUserId when a top-level comment is created from the bottom button.
     */
    private var sendUserId: String? = null

    /**
     * Created on the first touch of a gesture and released on ACTION_UP or ACTION_CANCEL, so each
     * gesture measures its own velocity.
     */
    private var commentVelocityTracker: VelocityTracker? = null

    companion object {
        private const val KEY_ID = "key_id"
        private const val KEY_COUNT = "key_count"
        private const val DIALOG_HEIGHT = "dialog_height"
        private const val SEND_USER_ID = "send_user_id"

        /**
         * Builds the fragment, stores every input in its arguments so onViewCreated can read them
         * back, attaches the listener and shows it under a fixed tag.
         */
        fun showDialog(
            fragmentManager: FragmentManager,
            dialogHeight: Int,
            sendUserId: String,
            count: Long,
            postsId: String,
            extMap: HashMap<String, Any> = hashMapOf(),
            listener: DialogCommentListener
        ) {
            val fragment = PetBlockCommentDialogFragment()
            val b = Bundle()
            b.putInt(DIALOG_HEIGHT, dialogHeight)
            b.putString(SEND_USER_ID, sendUserId)
            b.putString(KEY_ID, postsId)
            b.putLong(KEY_COUNT, count)
            b.putString(
                PetRecTraceManager.KEY_AD_SOURCE,
                extMap[PetRecTraceManager.KEY_AD_SOURCE].toString()
            )//广告策略来源
            fragment.arguments = b
            fragment.setOnStatusListener(listener)
            fragment.show(fragmentManager, "PetBlockCommentDialogFragment")
        }
    }

    /**
     * Shown count; onViewCreated replaces it with the KEY_COUNT argument, which reads as 0 when
     * absent.
     */
    private var mCommentCount: Long? = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for the bottom-sheet theme to
        // apply.
        setStyle(STYLE_NO_TITLE, R.style.PetBlockBottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.pet_block_comment_fragment_layout,
            container, false
        )
    }

    /**
     * onShow fires right after the show transaction is committed, which can be before the dialog
     * is on screen.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        dialogCommentListener?.onShow()
    }

    override fun onStart() {
        super.onStart()
        // Default height is the screen height minus 203dp and any bottom inset; for example a
        // 2400px screen at density 3 with no inset gives 2400 - 609 = 1791px.
        val height = ScreenUtils.getScreenHeight() -
                203.dpToPx() - (mActivity?.let { getActivityBottomInset(it) } ?: 0)
        val navigationBarHeight = context?.let { PetBlockUtils.getNavigationBarHeight(it) } ?: 0
        var dialogHeight = height

        arguments?.run {
            // showDialog always stores DIALOG_HEIGHT, so the computed default applies only when
            // the argument is missing.
            dialogHeight = getInt(DIALOG_HEIGHT, height)
        }

        dialog?.run {
            window?.setGravity(Gravity.BOTTOM)
            // The navigation bar height is added on top so the content keeps its full requested
            // height above the bar.
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dialogHeight + navigationBarHeight
            )
        }
        dialog?.window?.setBackgroundDrawableResource(R.drawable.pet_block_pic_save_dialog_bg)
        // A dim amount of 0 leaves the content behind the sheet undimmed.
        dialog?.window?.setDimAmount(0.0f)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        postsId = arguments?.getString(KEY_ID)
        mCommentCount = arguments?.getLong(KEY_COUNT)
        sendUserId = arguments?.getString(SEND_USER_ID)
        mAdSource = arguments?.getString(PetRecTraceManager.KEY_AD_SOURCE)
        // The expose event is sent before the id check, so an empty id is reported as an empty
        // string.
        PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageCommentExpose(postsId.orEmpty())

        // Without a post id there is nothing to load, so the dialog closes right away.
        if (TextUtils.isEmpty(postsId)) {
            dismissAllowingStateLoss()
            return
        }
        val pId = postsId ?: return
        // rootView must be set before updateCommentNum and initListener, which both look views up
        // through it.
        rootView = view

        //更新评论数量
        updateCommentNum(mCommentCount)

        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        // The adapter gets this fragment as its UI listener, which is how row actions reach
        // showCommentInput, deleteComment and loadMoreComment.
        adapter = PetBlockCommentDialogAdapter(pId, this@PetBlockCommentDialogFragment)
        adapter?.activity = mActivity
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view.findViewById<SmartRefreshLayout>(R.id.refreshView).apply {
            setOnLoadMoreListener {
                viewModel.loadMore(PetBlockUtils.getMiaowaId(view.context), pId)
            }
            val classicsFooter = ClassicsFooter(activity)
            setRefreshFooter(classicsFooter)
        }

        initObserver(view)
        initListener(view)
        // First page load; later pages come from the refresh layout's load-more callback.
        viewModel.loadMore(PetBlockUtils.getMiaowaId(view.context), pId)
    }

    private fun initObserver(view: View) {
        viewModel.enableLoadMoreLiveData.observe(this) {
            view.findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(it)
        }

        // The pair's second value is the page; existing rows are cleared only when curPage is 1,
        // so later pages append.
        viewModel.listDataLiveData.observe(this) {
            if (viewModel.curPage == 1) {
                adapter?.clearData()
            }
            val page = it.second

            // Avatars of each comment and of its loaded replies are preloaded before the rows are
            // added.
            page?.run {
                records?.forEach {
                    preLoadImage(PetBlockUtils.thumbnailUrl(it.avatar))
                    it.commentReplyList?.forEach {
                        preLoadImage(PetBlockUtils.thumbnailUrl(it.avatar))
                    }
                }
            }

            adapter?.appendComments(
                page?.records
            )
            // Ends the footer's loading state whether or not the page had records.
            view.findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore()
        }
    }

    internal fun updateCommentNum(count: Long?) {
        mCommentCount = count
        // Writes the count into the title; a null count is shown as the text null.
        rootView?.findViewById<TextView>(R.id.tvTitle)?.text = "评论(${count}条)"
    }

    private fun initListener(view: View) {
        rootView?.findViewById<Button>(R.id.btn_comment)?.setOnClickListener {
            // Type 3 is used for a top-level comment; on success curPage is reset to 0 before
            // reloading, and the list observer clears old rows only when curPage reads 1 as data
            // arrives.
            showCommentInput(postsId, sendUserId, 3, null, null, null, null) { newEntity ->
                rootView?.context?.run {
                    viewModel.curPage = 0
                    val miaowaId = PetBlockUtils.getMiaowaId(this)
                    viewModel.loadMore(miaowaId, postsId ?: "")
                }
            }
        }

        // Every event is fed to the tracker; returning false leaves normal scrolling to the
        // RecyclerView.
        rootView?.findViewById<RecyclerView>(R.id.recyclerView)?.setOnTouchListener { v, event ->
            val velocityTracker = commentVelocityTracker
                ?: VelocityTracker.obtain().also { commentVelocityTracker = it }
            velocityTracker.addMovement(event)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                }
                MotionEvent.ACTION_MOVE -> {
                    // Units of 1000 give pixels per second; positive y velocity is downward.
                    velocityTracker.computeCurrentVelocity(1000)
                    // A downward fling of at least 4000 px/s while the list cannot scroll further
                    // up calls onDismiss, which forwards onDismiss2 to the listener.
                    if (velocityTracker.yVelocity >= 4000f &&
                        !view.findViewById<RecyclerView>(R.id.recyclerView)
                            .canScrollVertically(-1)
                    ) {
                        onDismiss(this@PetBlockCommentDialogFragment)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    velocityTracker.recycle()
                    commentVelocityTracker = null
                }
            }
            false
        }
    }

    private fun preLoadImage(avatar: String?) {
        if (!TextUtils.isEmpty(avatar)) {
            // Puts the image into Glide's cache so the rows can show it without waiting.
            Glide.with(activity).load(avatar).preload()
        }
    }

    override fun showCommentInput(
        postsId: String?,
        postsUserId: String?,
        commentType: Int,
        parentCommentId: String?,
        rootCommentId: String?,
        replyId: String?,
        replyUserName: String?,
        successCallback: (PetBlockFeedCommentEntity) -> Unit
    ) {
        activity ?: return
        // The reply title is used only for type 5 with a non-empty user name; every other case
        // gets the default prompt.
        val title = if (!TextUtils.isEmpty(replyUserName) && commentType == 5) {
            "回复 @$replyUserName："
        } else {
            "喵喵，说的什么…"
        }
        // A new input fragment is made on each call, and the field keeps the latest one so a
        // successful publish can close it.
        inputFragment = PetBlockInputFragment(
            title,
            object : PetBlockInputFragment.Companion.OnPublishListener {
                override fun onPublish(content: String) {
                    activity ?: return
                    showLoading(getString(R.string.loading_msg))
                    val req = PetBlockCreateFeedCommentRequest(
                        commentType, postsUserId, postsId,
                        content, parentCommentId, rootCommentId, replyId,
                    )
                    viewModel.createComment(req) { isOk, msg, newEntity ->
                        if (activity == null) {
                            hideLoading()
                            return@createComment
                        }
                        if (isOk && newEntity != null) {
                            // Type 5 is a reply, which only notifies the listener; other types
                            // also scroll the list to the top.
                            if (commentType == 5) {
                                HMUIToast.toast(activity!!, "回复成功")
                                dialogCommentListener?.onReplySuccess()
                            } else {
                                HMUIToast.toast(activity!!, "评论成功")
                                dialogCommentListener?.onCommentSuccess()
                                rootView?.findViewById<RecyclerView>(R.id.recyclerView)
                                    ?.smoothScrollToPosition(0)
                            }
                            // The count goes up by one for both comments and replies, e.g. 12
                            // becomes 13, and a null count becomes 1.
                            updateCommentNum((mCommentCount ?: 0L) + 1)
                            successCallback(newEntity)
                            inputFragment?.dismissAllowingStateLoss()
                            inputFragment = null
                        } else {
                            // On failure the input stays open so the text can be sent again.
                            HMUIToast.toast(activity!!, msg ?: "网络开小差，请稍后再试")
                        }
                        hideLoading()
                    }
                }

                override fun onDialogDismissed(dialog: DialogInterface) {
                    // The bottom comment button is hidden while the input is shown and restored
                    // when it closes.
                    rootView?.findViewById<Button>(R.id.btn_comment)?.visibility = View.VISIBLE
                }

                override fun onShow() {
                    rootView?.findViewById<Button>(R.id.btn_comment)?.visibility = View.GONE
                }
            }
        )
        inputFragment?.show(childFragmentManager, PetBlockInputFragment::class.java.simpleName)
    }

    override fun deleteComment(
        postsId: String?,
        postsUserId: String?,
        commentId: String?,
        commentType: Int,
        successAction: () -> Unit
    ) {
        activity ?: return
        HMUIDialogHelper.Builder02(activity!!)
            .setTitle("删除确认")
            .setMessage("确定删除这条内容吗 ?")
            .addButton(
                IDialogContentProvider.ButtonParams().apply {
                    text = "取消"
                    setStyle(1)
                }
            ).addButton(
                IDialogContentProvider.ButtonParams().apply {
                    text = "确定"
                    setOnClickListener {
                        // Only the confirm button triggers the delete; cancel just closes the
                        // prompt.
                        viewModel.deleteComment(postsId, postsUserId, commentType, commentId) { isOk, msg ->
                            if (isOk) {
                                activity?.let { PetBlockEvent.sendCommentDeleted(it, commentId) }
                                successAction()
                                dialogCommentListener?.onDeleteSuccess()
                                // The count goes down by one, e.g. 13 becomes 12; a null count
                                // becomes -1.
                                updateCommentNum((mCommentCount ?: 0L) - 1)
                            } else {
                                activity?.let { HMUIToast.toast(it, msg ?: "网络开小差，请稍后再试") }
                            }
                        }
                    }
                }
            ).create().show()
    }

    /**
     * Loads one page of replies under a comment and applies it to the row at position.
     */
    override fun loadMoreComment(originalCommentId: String?, curPage: Int, position: Int) {
        activity ?: return
        val miaowaId = PetBlockUtils.getMiaowaId(activity!!)
        viewModel.loadMoreComment(miaowaId, originalCommentId, curPage) { isOk, page ->
            if (isOk) {
                page?.records ?: return@loadMoreComment
                adapter?.updateItem(position) {
                    val lst = ArrayList<PetBlockFeedCommentEntity>()
                    lst.addAll(page.records!!)
                    // Page 1 replaces the reply list, and later pages append to it.
                    if (curPage != 1) {
                        it.commentReplyList?.addAll(lst)
                    } else {
                        it.commentReplyList = lst
                    }

                    val pageCur = page.page?.curPage ?: 0
                    adapter?.setExpandState(position, pageCur)
                    // When the current page reaches the page total the reply count is set to 0;
                    // with no paging info both sides are 0, so it is set to 0 too.
                    if (pageCur >= (page.page?.pages ?: 0)) {
                        it.commentReplyCount = 0
                    }
                }
            }
        }
    }

    /**
     * Kept from onAttach and used by the loading helpers and as the adapter's activity.
     */
    private var mActivity: Activity? = null
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    private fun getBaseActivity(): Activity? {
        return mActivity
    }

    /**
     * Activity是否结束
     */
    private fun isActivityFinish(): Boolean {
        // A null activity counts as finished, so showLoading does nothing before attach.
        return getBaseActivity() == null || getBaseActivity()?.isFinishing == true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogCommentListener?.onDismiss2(dialog)
    }

    //弹窗
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * A BaseActivity shows its own loading view; any other activity gets a local dialog, built
     * anew whenever none is showing.
     */
    fun showLoading(msg: String) {
        if (isActivityFinish()) {
            return
        }
        val baseActivity = getBaseActivity() ?: return
        if (baseActivity is BaseActivity) {
            baseActivity.showLoading(msg)
        } else {
            if (loadingDialog == null || !loadingDialog!!.isShowing) {
                val builder = HMUILoadingDialog.Builder(baseActivity)
                builder.setMessage(msg)
                loadingDialog = builder.build()
                loadingDialog?.setCanceledOnTouchOutside(true)
                loadingDialog?.setCancelable(true)
                loadingDialog?.show()
            } else {
                loadingDialog?.show()
            }
        }
    }

    /**
     * Mirrors showLoading: delegates to a BaseActivity, otherwise dismisses and drops a showing
     * local dialog.
     */
    fun hideLoading() {
        if (mActivity is BaseActivity) {
            (mActivity as BaseActivity).hideLoading()
        } else {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        }
    }

    /**
     * Callbacks used by the host; onDismiss2 is called from onDismiss.
     */
    interface DialogCommentListener {
        fun onShow()
        fun onDismiss2(dialog: DialogInterface?)

        //发表评论
        fun onCommentSuccess()

        //评论回复
        fun onReplySuccess()

        //删除评论
        fun onDeleteSuccess()
    }

    /**
     * Required by DialogInterface; it does nothing here.
     */
    override fun cancel() {
    }
}
