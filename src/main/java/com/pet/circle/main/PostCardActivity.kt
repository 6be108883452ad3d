/*
 * Runs the screen for writing and publishing a post made of text, up to nine images or one video,
 * an optional place and `#topic` tags. The text box drives most of the logic: a before-change
 * listener snapshots the text and cursor, and a change listener checks the topic limits, then
 * parses the word being typed after a `#`, colours known topics blue and rebuilds the presenter's
 * upload topic list. Picked media go into a draggable grid; a picked video first goes through
 * `VideoTrimmerActivity` and returns through `onActivityResult`. Intent data and extras can
 * preload an image, a video, a chat share card, a place and a topic. Publishing hands the cleaned
 * text, the grid data and `uploadVideoMap` to `PostCardPresenterImpl`.
 */
package com.pet.circle.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.KeyBoardUtil
import com.hello.pet.support.utils.Keyboard1Utils
import com.hello.pet.support.utils.LoadingUtil
import com.hello.pet.support.utils.PetTopicUtil
import com.hello.pet.support.utils.setOnSingleClickListener
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.parameter.MarginOffset
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.magiccube.utils.isNumber
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.util.NoDoubleClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.pet.circle.main.adapter.BaseRecommendTopicViewHolder
import com.pet.circle.main.adapter.GridImageAdapter
import com.pet.circle.main.adapter.PetTopicSelectAdapter
import com.pet.circle.main.listener.OnItemLongClickListener
import com.pet.circle.main.model.PetTopicSmartMatchInfo
import com.pet.circle.main.model.TopicInfo
import com.pet.circle.main.photo.ImageDownloader
import com.pet.circle.main.photo.PhotoMoveDelegate
import com.pet.circle.main.photo.PhotoSelectorFactory
import com.pet.circle.main.presenter.IPostCardPresenter
import com.pet.circle.main.presenter.PostCardPresenterImpl
import com.pet.circle.main.ubt.PostCardUBT
import com.pet.circle.main.utils.PetPostUtils
import com.pet.circle.main.utils.showDialog02
import com.pet.circle.main.video.trim.VideoTrimmerActivity
import com.pet.circle.main.view.MTPublishInputView
import com.pet.circle.main.view.PetPostFinishView
import com.pet.circle.main.view.TopicListView
import com.pet.circle.main.vm.PostCardViewModel
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostCardActivity : BaseActivity(), IPostCardPresenter.IView {
    companion object {
        /**
         * Tag for the `Log.i` calls that dump selected-media details in `analyticalSelectResults`.
         */
        private const val TAG = "PictureSelectorTag"

        /**
         * Starts the screen with a bare intent, so none of the query parameters or extras read in
         * `getSchemeParams` are set.
         */
        fun openActivity(context: Context) {
            context.startActivity(Intent(context, PostCardActivity::class.java))
        }
    }

    /**
     * Request code for the place picker; its result is routed in `onActivityResult` to
     * `changeCatHouse`.
     */
    private val REQUEST_CODE_HOUSE_LIST = 1001
    /**
     * The grid allows at most this many images; `createPhotoView` lowers the limit by one while an
     * image preloaded from the intent is still in the grid.
     */
    private val maxSelectPicNum = 9
    private val maxSelectVideoNum = 1
    private var mAdapter: GridImageAdapter? = null
    /**
     * Backing list that the grid adapter shows and the presenter submits; the rest of the code
     * reaches it through `mAdapter.data`.
     */
    private val mData: MutableList<LocalMedia> = ArrayList()
    private var mCatHouseName: String? = null
    private var mHouseId: String? = null
    /**
     * Numeric scene code from the link or extras; `getAdSource` turns it into a tracking key when
     * no explicit ad source or `from` is given.
     */
    private var mSceneSource: String = ""
    private var mAdSource: String = ""
    private var mFrom: String = ""
    private var mGroupId: String? = null
    /**
     * Topic name and id given through extras; the name is prefilled as `#name ` and is always
     * coloured and submitted, even when it is missing from `mTopicList`.
     */
    private var mEnjoyTopic: String? = null
    private var mEnjoyTopicId: String? = null
    private var mChallengeTopic: Boolean = false
    private var mChatShareData: ChatShareData? = null
    private var isShowGroupChat: Boolean = false
    /**
     * Image path or URL to preload into the grid; `schemeImgFromExtra` records that it came from
     * an extra (the video flow) rather than from the link query.
     */
    private var schemeImgUrl: String? = null
    private var schemeImgFromExtra = false
    private var schemeRedirectUrl: String? = null
    private var schemePath: String? = null
    /**
     * The grid item created from `schemeImgUrl`; it is cleared when that item is deleted, which
     * gives back the selector slot it used.
     */
    private var schemeLocalMedia: LocalMedia? = null
    private var videoDuring: Long? = null
    private var videoWidth: Int? = 0
    private var videoHeight: Int? = 0
    private var videoUrl: String? = null
    /**
     * Lets the user reorder grid items by long-press drag, with `PhotoMoveDelegate` as the
     * callback.
     */
    private var mItemTouchHelper: ItemTouchHelper? = null
    private var mPhotoSelectorFactory: PhotoSelectorFactory? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Created lazily with this activity as both context and view, so `onAddressChanged`,
     * `submitSuccess` and the loading calls come back here.
     */
    private val mPresenter:PostCardPresenterImpl by lazy {
        PostCardPresenterImpl(this, this)
    }
    private val viewModel:PostCardViewModel by lazy {
        ViewModelProvider(this).get(PostCardViewModel::class.java)
    }
    /**
     * Every topic known to this screen (picked from a list, chosen from suggestions or created by
     * typing), deduplicated by name; `setTopicStyle` colours only text that matches an entry here,
     * and this class never clears it.
     */
    private var mTopicList :MutableList<HotTopicInfo> = mutableListOf()
    /**
     * Suggested topics from the smart-match request, shown in the horizontal bar; the same list
     * object is handed to the adapter.
     */
    private var mSmartMatchTopicList :MutableList<PetTopicSmartMatchInfo> = mutableListOf()
    private var topicSelectAdapter : PetTopicSelectAdapter? = null
    /**
     * Last first-media path and last text length sent for smart matching, used so that only real
     * changes trigger a new request.
     */
    private var lastUploadImgPath = ""
    /**
     * Cursor position and full text taken just before each edit, so an edit that breaks a topic
     * rule can be undone by restoring both.
     */
    private var mBeforeIndex = 0
    private var lastUploadTextLength = 0
    private var mBeforeText = ""
    /**
     * Set when a grid item is deleted; the next smart-match call then reports the removal once, if
     * the grid is empty, and resets the flag.
     */
    private var isDeletePicClick = false
    /**
     * The next three flags each make `editTextTopicStyle` skip one text change: when a topic is
     * inserted from a list, after a topic is created, and when an over-long topic was reverted.
     */
    private var isSelectTopic = false
    private var isCreateTopic = false
    /**
     * Set by the keyboard finish button so that the space it inserts is not tracked as a space key
     * press.
     */
    private var isFinishClick = false
    /**
     * The topic text being typed and the index of its `#`, saved so that the highlight can be
     * restored after an over-long topic is reverted.
     */
    private var oldTopicText = ""
    private var oldLastTopicIndex = -1
    /**
     * Extra key/value data sent with a video post; it is seeded with `petstyle` in `init`, filled
     * by the video selection and compression steps, and cleared when media is deleted or picked
     * again.
     */
    val uploadVideoMap = HashMap<String, String>()
    private var statusHeight = 0
    /**
     * Set by `beforeCheckTopicStyle` from the pre-edit text: `beforeHasTopicTag` when a `#` lies
     * close before the cursor, `beforeLastTopicTag` when the character right before the cursor is
     * `#`.
     */
    private var beforeHasTopicTag = false
    private var beforeLastTopicTag = false
    /**
     * True while the topic list overlay is shown; it also tells the finish view which button state
     * to use.
     */
    private var isTopicLimit = false
    private var isUnderlineSpan = false
    private var isTopicEdit = false

    /**
     * The order matters: `mRecyclerView` must be found before `getSchemeParams`, because the chat
     * share card toggles its visibility, and the adapter must exist before `loadSchemeImgIfExist`
     * adds the preloaded image to it.
     */
    override fun init() {
        super.init()

        uploadVideoMap["petstyle"] = "3"

        // Sets a transparent status bar, then sizes the placeholder view to the status bar height
        // so the content starts below it.
        initNavigation(this, false)
        statusHeight = ScreenUtils.getStatusBarHeight(this)
        findViewById<View>(R.id.view_status).layoutParams.height = statusHeight

        setPresenter(mPresenter)

        mRecyclerView = findViewById(R.id.photoRv)
        getSchemeParams()

        // Three-column vertical grid with 8dp spacing; change animations are turned off so that
        // `notifyDataSetChanged` redraws the items without a cross-fade.
        val layoutManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        mRecyclerView?.apply {
            this.layoutManager = layoutManager
        }
        (mRecyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        mRecyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                3, DensityUtil.dip2px(
                    this, 8f
                ), false
            )
        )
        mAdapter = GridImageAdapter(this, mData).also {
            it.setSelectMaxPic(maxSelectPicNum)
            it.setSelectMaxVideo(maxSelectVideoNum)
        }
        mRecyclerView?.adapter = mAdapter

        mPhotoSelectorFactory = PhotoSelectorFactory(this)

        mAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun openPicture() {
                PetPostUtils.checkPermissionDialog(this@PostCardActivity) {
                    createPhotoView()
                }
            }

            // Opens a full-screen preview at the tapped position over the current grid data;
            // deletes made in the preview come back through `MyExternalPreviewEventListener`.
            override fun onItemClick( v: View, position: Int) {
                val model = mPhotoSelectorFactory?.createPhotoPreview(
                    mRecyclerView as ViewGroup, MyExternalPreviewEventListener()
                )
                if (model != null) {
                    model?.startActivityPreview(position, true, mAdapter!!.data)
                }
            }
        })

        // Drag only starts from the long-press listener below, and only for items whose view type
        // is not 1.
        var callback = PhotoMoveDelegate(mAdapter!!)
        mItemTouchHelper = ItemTouchHelper(callback)
        mAdapter?.setItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(holder: RecyclerView.ViewHolder, position: Int, v: View?) {
                if (holder.itemViewType != 1) {
                    mItemTouchHelper?.startDrag(holder)
                }
            }
        })
        mAdapter?.setOnItemDeleteListener(object : GridImageAdapter.OnItemDeleteListener {
            override fun onItemDelete(localMedia: LocalMedia?, position: Int) {
                // After a delete, the publish state and smart matching are refreshed, and the
                // video metadata is dropped because the deleted item may have been the video.
                isDeletePicClick = true
                // 删除了主动设置的选图
                if (schemeLocalMedia == localMedia) {
                    schemeLocalMedia = null
                }
                checkPublishEnable()
                uploadVideoMap.clear()
                videoLocalMedia = null
            }
        })
        mItemTouchHelper?.attachToRecyclerView(mRecyclerView)
        findViewById<LinearLayout>(R.id.add_pos).setOnClickListener {
            SelectCatHouseActivity.openActivity(this, REQUEST_CODE_HOUSE_LIST)
        }
        // The filter never changes the typed text; it only records whether the incoming text
        // carries an underline span.
        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.filters = arrayOf(inputFilter)
        // Runs before every edit: the text and cursor are saved for a possible revert, and the `#`
        // position flags are worked out on the old text.
        findViewById<MTPublishInputView>(R.id.inputView).setBeforeChangeListener { s, _, _, _ ->
            mBeforeText = s.toString()
            mBeforeIndex = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart ?: 0
            beforeCheckTopicStyle()
        }
        // After every edit: publish is re-evaluated first, then the edit is undone if it pushes
        // the topic count over five, and only then is the typed topic parsed and the length hint
        // refreshed.
        findViewById<MTPublishInputView>(R.id.inputView).setTextChangeListener { s ->
            checkPublishEnable()
            if (!checkTopic(checkTopicLimit())) return@setTextChangeListener
            editTextTopicStyle()
            findViewById<MTPublishInputView>(R.id.inputView)?.setRenderLimitText()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            if (checkHasSubmitContent()) {
                showConfirmDialog()
            } else {
                finish()
            }
        }
        // The tracked topic ids come from the presenter's current list; the enjoy topic is added
        // only to the copy passed to `isEnabledPublish`, while `submit` uses the presenter's own
        // list. Tabs and carriage returns are removed from the text before submitting.
        findViewById<TextView>(R.id.publish).setOnClickListener {
            val topicIds = mutableListOf<String>()
            mPresenter.uploadTopicList.forEach { info ->
                topicIds.add(info.id ?: "")
            }
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_friends_edit_click_publish", "miaowa_app_friends"), hashMapOf("from" to
                        mFrom, "topicId" to JSON.toJSONString(topicIds)) .apply { if (!TextUtils.isEmpty(mGroupId)) put("ChatGroup_id" , mGroupId.toString()) }
            )
            var uploadTopicList = mutableListOf<TopicInfo>()
            uploadTopicList.addAll(mPresenter.uploadTopicList)
            uploadTopicList.add(TopicInfo(mEnjoyTopicId, mEnjoyTopic))
            if (findViewById<MTPublishInputView>(R.id.inputView).isEnabledPublish(uploadTopicList)) {
                mPresenter.submit(
                    replaceBlank(findViewById<MTPublishInputView>(R.id.inputView).getInputText()),
                    mAdapter?.data,
                    uploadVideoMap
                )
            }
        }
        loadSchemeImgIfExist()
        mPresenter.checkLogin()
        mPresenter.updateOssKey()

        // Prefills the enjoy topic as `#name ` and moves the cursor to the end, so the user types
        // after the tag.
        if (mEnjoyTopic != null) {
            findViewById<MTPublishInputView>(R.id.inputView)?.setInputText("#$mEnjoyTopic ")
            findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(findViewById<MTPublishInputView>(R.id.inputView)?.getInputText()?.length ?: 0)
        }
        PostCardViewModel.checkUserForbidStatus(this, 2)
        // A challenge-topic entry opens the media picker right away, once the permission check
        // passes.
        if (mChallengeTopic) {
            PetPostUtils.checkPermissionDialog(this) {
                createPhotoView()
            }
        }
        // The initial call forces a smart-match request even though neither the text nor the
        // images have changed yet.
        checkPublishEnable(true)

        Keyboard1Utils.listen(this) { keyboardHeight ->
            Logger.debug("当前的软键盘高度：$keyboardHeight")
            // A closed keyboard ends topic editing: the overlay is hidden and all topic colours
            // are rebuilt from the text.
            if (keyboardHeight <= 0) {
                showTopicListView(false)
                setTopicStyle()
            }
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view).showFinishButtonView(keyboardHeight, isTopicEdit)
        }

        // If a topic is still being typed, the finish button inserts a space; that space is then
        // handled by `editTextTopicStyle` as the end of a topic and creates it. Otherwise it only
        // restyles the text.
        findViewById<PetPostFinishView>(R.id.ppfv_finish_view).setFinishClick {
            isFinishClick = true
            PostCardUBT.searchTopicFinishClickTrack()
            if (inputBlankCheck()) {
                insertTopicTag(" ")
            } else {
                setTopicStyle()
            }
        }

        // The `#` key refuses to add a tag once five topic matches already exist
        // (`checkTopicLimit2`); otherwise it inserts `#` at the cursor, which opens the topic list
        // through the change listener.
        findViewById<PetPostFinishView>(R.id.ppfv_finish_view).setTopicClick {
            PostCardUBT.topicIconClickTrack()
            if (!checkTopicLimit2()) {
                toast(getString(R.string.topic_limit_tip))
                setTopicStyle()
                return@setTopicClick
            }
            insertTopicTag("#")
        }

        // Same as the `#` key, but it also focuses the input and forces the soft keyboard up.
        findViewById<ConstraintLayout>(R.id.cl_title).setOnSingleClickListener {
            PostCardUBT.topicIconClickTrack()
            if (!checkTopicLimit2()) {
                toast(getString(R.string.topic_limit_tip))
                setTopicStyle()
                return@setOnSingleClickListener
            }
            insertTopicTag("#")
            showSoftInput(findViewById<MTPublishInputView>(R.id.inputView).editText)
        }

        findViewById<TopicListView>(R.id.tlv_topic_view)?.initView(this)
        // A list pick replaces the text from the last `#` before the cursor with `#topic `; a
        // duplicate only shows a toast. `isSelectTopic` stops the change listener from parsing
        // this inserted text as typing.
        findViewById<TopicListView>(R.id.tlv_topic_view)?.setSelectTopicListener { id, topic ->
            PostCardUBT.searchTopicItemClickTrack(id ?: "")
            if (isSelectedTopic(topic + " ")) return@setSelectTopicListener
            isSelectTopic = true
            selectTopicHandle("#${topic} ")
            addUploadTopicList(id, topic)
            showTopicListView(false, "")
        }
        // A created topic is inserted like a picked one but without an id; note that this path
        // sets `isCreateTopic` to false, so the resulting text change is still parsed.
        findViewById<TopicListView>(R.id.tlv_topic_view)?.setCreateTopicListener { topic ->
            PostCardUBT.createTopicClickTrack()
            if (isSelectedTopic(topic + " ")) return@setCreateTopicListener
            isCreateTopic = false
            selectTopicHandle("#${topic} ")
            addUploadTopicList(null, topic)
            showTopicListView(false, "")
        }
        // Cached images are cleared on start and again in `onDestroy`.
        viewModel.clearCacheImage(this)
    }

    /**
     * Returning null accepts the input unchanged; the filter only reports to the input view
     * whether the new text contains an `UnderlineSpan`.
     */
    private val inputFilter = object : InputFilter {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            if (source == null) return null
            val spannableString = SpannableString(source)
            val spans = spannableString.getSpans(0, spannableString.length, Any::class.java)
            for (span in spans) {
                if (span is UnderlineSpan) {
                    isUnderlineSpan = true
                    findViewById<MTPublishInputView>(R.id.inputView)?.setIsUnderlineSpan(true)
                    return null
                }
            }
            isUnderlineSpan = false
            findViewById<MTPublishInputView>(R.id.inputView)?.setIsUnderlineSpan(false)
            return null
        }
    }

    /**
     * When the limit check fails, the text and cursor from before the edit are restored, a toast
     * is shown and the colours are rebuilt; the caller then stops processing this edit.
     */
    private fun checkTopic(checkTopicLimit: Boolean): Boolean {
        if (!checkTopicLimit) {
            val beforeIndex = mBeforeIndex
            findViewById<MTPublishInputView>(R.id.inputView)?.setInputText(mBeforeText)
            findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(beforeIndex)
            toast(getString(R.string.topic_limit_tip))
            setTopicStyle()
            return false
        }
        return true
    }

    /**
     * Makes the view focusable and focused before asking the input method to show, because
     * `showSoftInput` needs a focused view.
     */
    private fun showSoftInput(view: View) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Inserting into the editable (not replacing the whole text) fires the before/after change
     * listeners, so the inserted `#` or space goes through the normal topic handling.
     */
    private fun insertTopicTag(value: String) {
        val selectionStart = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart ?: 0
        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.editableText?.insert(selectionStart, value)
    }

    /**
     * Topic-edit mode hides the top bar, media grid, chat card, place row and suggestion bar, and
     * shows the topic list filtered by `topic`. Leaving it shows the chat card instead of the grid
     * when a share card is active, and shows the place row unless both a place id and a name are
     * set.
     */
    private fun showTopicListView(isShow: Boolean, topic: String = "") {
        isTopicEdit = isShow
        if (isShow) {
            findViewById<RelativeLayout>(R.id.top_bar).visibility = View.GONE
            findViewById<RecyclerView>(R.id.photoRv).visibility = View.GONE
            findViewById<MagicBoxLayout>(R.id.mb_chat_group).visibility = View.GONE
            findViewById<LinearLayout>(R.id.add_pos).visibility = View.GONE
            findViewById<MTPublishInputView>(R.id.inputView).setTopicView(true)
            findViewById<View>(R.id.include_select_topic).visibility = View.GONE
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view)?.setTopicButtonVisibility(View.VISIBLE)
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view)?.setTopicFinishVisibility(View.VISIBLE)
            findViewById<TopicListView>(R.id.tlv_topic_view).visibility = View.VISIBLE
            findViewById<TopicListView>(R.id.tlv_topic_view).showTopicView(topic)
        } else {
            findViewById<RelativeLayout>(R.id.top_bar).visibility = View.VISIBLE
            if (isShowGroupChat) {
                findViewById<MagicBoxLayout>(R.id.mb_chat_group).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.photoRv).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.photoRv).visibility = View.VISIBLE
            }
            if (!mHouseId.isNullOrEmpty()) {
                if (!mCatHouseName.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.add_pos).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.add_pos).visibility = View.VISIBLE
                }
            } else {
                findViewById<LinearLayout>(R.id.add_pos).visibility = View.VISIBLE
            }
            findViewById<MTPublishInputView>(R.id.inputView).setTopicView(false)
            findViewById<View>(R.id.include_select_topic).visibility = View.VISIBLE
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view)?.setTopicButtonVisibility(View.GONE)
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view)?.setTopicFinishVisibility(View.GONE)
            findViewById<TopicListView>(R.id.tlv_topic_view).visibility = View.GONE
        }
    }

    /**
     * Highlight tip attached to the topic title; it is shown at most once per activity instance,
     * and never when the preference flag named by `showTopicTipView` is already true, though this
     * class never writes that flag.
     */
    var mTopicTipView:HighlightPro? = null
    var isShowTopicTip = false
    val showTopicTipView = "showTopicTipView"
    private fun showTopicTipView() {
        if (SPHandle.getDefault(this).getBooleanOrDefault(showTopicTipView, false) || isShowTopicTip) return
        // Posted so that the tip is laid out after the title view; the finishing/destroyed check
        // avoids building a dialog on a dead activity.
        findViewById<ConstraintLayout>(R.id.cl_title)?.post {
            if (isFinishing || isDestroyed) return@post
            val view = LayoutInflater.from(this).inflate(R.layout.pet_post_card_topic_tip,null,false)
            mTopicTipView = HighlightPro.with(this).setHighlightParameter {
                HighlightParameter.Builder()
                    .setHighlightViewId(R.id.cl_title)
                    .setTipsView(view)
                    .setConstraints(Constraints.BottomToTopOfHighlight + Constraints.StartToStartOfHighlight)
                    .setMarginOffset(MarginOffset())
                    .build()
            }
                .enableHighlight(false)
                .interceptBackPressed(false)
                .setOnMaskViewClickCallback({

                }, true)
                .setOnDismissCallback {
                }
            mTopicTipView?.show()
            isShowTopicTip = true
        }
    }

    /**
     * The selector gets the current grid data as its preselection. Example: with a preloaded
     * intent image in the grid, the image limit drops from 9 to 8, so that image plus the picks
     * cannot exceed nine.
     */
    internal fun createPhotoView(){
        var selectMaxPicNum = maxSelectPicNum
        if (schemeLocalMedia != null && selectMaxPicNum >= 1) {
            selectMaxPicNum -= 1
        }
        mPhotoSelectorFactory?.createPhotoSelector(selectMaxPicNum, maxSelectVideoNum, mAdapter!!.data)
            ?.forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * The first call sets up the horizontal suggestion list and its click handler; later calls
     * only refresh the data.
     */
    private fun initTopicSelectAdapter(list: List<PetTopicSmartMatchInfo>){
        mSmartMatchTopicList.clear()
        mSmartMatchTopicList.addAll(list)
        if (topicSelectAdapter == null) {
            topicSelectAdapter = PetTopicSelectAdapter()
            findViewById<View>(R.id.include_select_topic)?.findViewById<RecyclerView>(R.id.rv_topic_list)?.layoutManager = LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false
            )
            findViewById<View>(R.id.include_select_topic)?.findViewById<RecyclerView>(R.id.rv_topic_list)?.adapter = topicSelectAdapter
            topicSelectAdapter?.setData(mSmartMatchTopicList)
            topicSelectAdapter?.setOnItemClick(object : BaseRecommendTopicViewHolder.OnItemClickListener{
                override fun onItemClick(v: View?, position: Int) {
                    // A suggestion is inserted at the cursor as a blue `#topic `, unlike the list
                    // pick, which replaces the partly typed text after `#`. `isSelectTopic`
                    // suppresses the parsing of this insert, and `setTopicStyle` then rebuilds the
                    // colours and the upload list.
                    val item = topicSelectAdapter?.getList()?.get(position)
                    PostCardUBT.defaultTopicClickItemTrack(item?.id ?: "", item?.extra_Info ?: "")
                    if (isSelectedTopic(item?.topic + " ")) return
                    isSelectTopic = true
                    val topic = "#${item?.topic} "
                    val selectionStart = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart ?: 0
                    val value = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.editableText
                    val ssb = SpannableStringBuilder()
                    ssb.append(topic)
                    ssb.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this@PostCardActivity, R.color.color_0088ff)),
                        0,
                        topic.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    value?.insert(selectionStart, ssb)
                    addUploadTopicList(item?.id, item?.topic)
                    setTopicStyle()
                }
            })
        }else topicSelectAdapter?.setData(mSmartMatchTopicList)
    }

    /**
     * Compares `value` with each uploaded topic name plus a trailing space, so callers pass `topic
     * + " "`. The `return` inside `forEach` leaves this function at the first match, after one
     * toast.
     */
    private fun isSelectedTopic(value: String): Boolean {
        var isSelect = false
        mPresenter.uploadTopicList.forEach { info ->
            if ("${info.topic} " == value) {
                isSelect = true
                toast("你已经选择过此话题了")
                return isSelect
            }
        }
        return isSelect
    }

    /**
     * Restores the snapshot taken before the last edit; the cursor is saved first because
     * `setInputText` fires the listeners again, which overwrite `mBeforeIndex`.
     */
    private fun setBeforeText() {
        val beforeIndex = mBeforeIndex
        findViewById<MTPublishInputView>(R.id.inputView)?.setInputText(mBeforeText)
        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(beforeIndex)
    }

    /**
     * Counts regex matches of `PetTopicUtil.topicPattern` in the text and fails on the sixth, so
     * up to five topics are allowed after an edit. Because `mTopicList` holds each name once,
     * `count` never exceeds `matchCount`.
     */
    private fun checkTopicLimit(): Boolean {
        var count = 0
        var matchCount = 0
        var inputText = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
        PetTopicUtil.run {
            val pattern: Pattern = Pattern.compile(topicPattern)
            val matcher: Matcher = pattern.matcher(inputText)
            while (matcher.find()) {
                val element = matcher.group()
                mTopicList.forEach { info ->
                    if ("#${info.topic} " == element) {
                        count++
                        if (count > 5) return false
                    }
                }
                matchCount++
                if (matchCount > 5) return false
            }
        }
        return true
    }

    /**
     * Same count as `checkTopicLimit`, but it fails at five, so it answers whether one more `#`
     * may be inserted. Example: a text with exactly five topic matches passes `checkTopicLimit`
     * but fails here.
     */
    private fun checkTopicLimit2(): Boolean {
        var count = 0
        var matchCount = 0
        var inputText = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
        PetTopicUtil.run {
            val pattern: Pattern = Pattern.compile(topicPattern)
            val matcher: Matcher = pattern.matcher(inputText)
            while (matcher.find()) {
                val element = matcher.group()
                mTopicList.forEach { info ->
                    if ("#${info.topic} " == element) {
                        count++
                        if (count >= 5) return false
                    }
                }
                matchCount++
                if (matchCount >= 5) return false
            }
        }
        return true
    }

    /**
     * Works on the text before the edit. Example: cursor 20 gives index 19 and window bound `19 -
     * 14 - 1 = 4`, so `beforeHasTopicTag` is true only if a `#` sits at 4..19 (the 16 characters
     * before the cursor); an earlier `#` is passed over by the loop without matching.
     */
    private fun beforeCheckTopicStyle() {
        var value = false
        this.beforeHasTopicTag = false
        this.beforeLastTopicTag = false
        var index = mBeforeIndex - 1
        val text = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
        if (index >= 0 && index < text.length) {
            if (text[index].toString() == "#") {
                this.beforeLastTopicTag = true
            }
        }

        val length = index - 14
        if (index >= 0) {
            do {
                val text = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
                if (index < text.length && text[index].toString() == "#" && index >= length - 1) {
                    value = true
                    break
                }
                --index
            } while (index >= 0)
            this.beforeHasTopicTag = value
        }
    }

    /**
     * Finds the nearest `#` before the cursor and replaces everything from it up to the cursor
     * with the blue `selectTopic`. Example: `hi #ca|` with `#cat ` becomes `hi #cat `. If no `#`
     * precedes the cursor, nothing changes.
     */
    private fun selectTopicHandle(selectTopic: String) {
        val selectionStart = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart ?: 0
        var index = selectionStart - 1
        var topicIndex = -1
        val text = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
        if (index >= 0) {
            do {
                if (index < text.length && text[index].toString() == "#") {
                    topicIndex = index
                    break
                }
                --index
            } while (index >= 0)
        }
        if (topicIndex >= 0) {
            val value = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.editableText
            val ssb = SpannableStringBuilder()
            ssb.append(selectTopic)
            ssb.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0088ff)),
                0,
                selectTopic.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            value?.replace(topicIndex, selectionStart, ssb)
        }
    }

    /**
     * True only in topic-edit mode when the character before the cursor is neither `#` nor a space
     * and a `#` lies within the 16-character window, meaning that a topic word is still open and a
     * space would complete it.
     */
    private fun inputBlankCheck(): Boolean {
        var result = false
        if (isTopicEdit) {
            beforeCheckTopicStyle()
            val start = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart ?: 0
            val index = start - 1
            if (index >= 0) {
                var value = ""
                val text = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
                if (index < text.length) value = text[index].toString()
                if (value != "#" && value != " ") {
                    result = beforeHasTopicTag
                }
            }
        }
        return result
    }

    /**
     * Called after each edit that passes the limit check. Each suppression flag skips exactly one
     * call and is then reset, because the activity's own inserts and reverts also fire the change
     * listener.
     */
    private fun editTextTopicStyle() {
        if (isSelectTopic) {
            isSelectTopic = false
            return
        }
        if (isCreateTopic) {
            isCreateTopic = false
            return
        }
        if (isTopicLimit) {
            isTopicLimit = false
            return
        }
        val start = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart ?: 0
        val index = start - 1

        if (index >= 0) {
            var value = ""
            val text = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
            if (index < text.length) value = text[index].toString()

            // A `#` just typed opens the topic list and colours only that `#`. Any other character
            // goes on only if a `#` was close before the cursor, unless the edit shortened the
            // text and the deleted character was a `#`; every other case closes the list and
            // restyles.
            if (value == "#") {
                showTopicListView(true)
                checkEditTopicStyleV2("#", findViewById<MTPublishInputView>(R.id.inputView).editText.editableText, index, start)
                return
            } else {
                if (this.beforeHasTopicTag && !(mBeforeText.length > (findViewById<MTPublishInputView>(R.id.inputView)?.getInputText()?.length
                        ?: 0) && beforeLastTopicTag)) {

                } else {
                    showTopicListView(false)
                    setTopicStyle()
                    return
                }
            }
        } else {
            showTopicListView(false)
            return
        }
        var result = ""
        var hasTag = false
        var hasLineUp = false
        val arrayList = ArrayList<String>()
        var topicIndex = -1
        // Walks back from the character before the cursor, collecting characters until a `#`. A
        // space or newline ends the walk early unless it is the character just typed; a newline
        // counts only in topic-edit mode. Example: `#cat ` with the cursor at the end collects
        // `c`, `a`, `t`, space, and sets `hasTag`.
        if (index >= 0) {
            var i = index
            do {
                val nextIndex = i - 1
                val text = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
                if (i < text.length) {
                    val value = text[i].toString()
                    if (value == "#") {
                        topicIndex = i
                        break
                    }
                    if (value == " ") {
                        if (i != index) break
                        // The space key is tracked only when the text grew by one character and
                        // the space did not come from the finish button; otherwise the finish flag
                        // is reset.
                        if (text.length - this.mBeforeText.length == 1 && !isFinishClick) {
                            PostCardUBT.topicKeySpaceClickTrack()
                        } else isFinishClick = false
                        arrayList.add(0, value)
                        hasTag = true
                    } else if (value == "\n") {
                        if (i != index || !isTopicEdit) break
                        arrayList.add(0, value)
                        hasLineUp = true
                    } else {
                        arrayList.add(0, value)
                    }
                }
                if (nextIndex < 0) break
                i = nextIndex
            } while (true)
        }

        // Example of the 15-character rule: after `#` plus 16 letters, `arrayList[15]` is a
        // letter, so the edit is reverted and the old partial topic is re-highlighted; after 15
        // letters and a space, `result` holds the 15 letters and the topic is created.
        if (topicIndex > -1) {
            for (string in arrayList.take(15)) {
                result += string
            }
            if (arrayList.size > 15 && arrayList[15] != " ") {
                this.isTopicLimit = true
                toast("话题字数最多15个字")
                val beforeIndex = mBeforeIndex
                findViewById<MTPublishInputView>(R.id.inputView)?.setInputText(mBeforeText)
                findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(beforeIndex)
                checkEditTopicStyleV2("#${oldTopicText}", findViewById<MTPublishInputView>(R.id.inputView).editText.editableText, oldLastTopicIndex, oldLastTopicIndex + 1 + oldTopicText.length)
                return
            }
            else if ((findViewById<MTPublishInputView>(R.id.inputView)?.getInputText()?.length ?: 0) > mBeforeText.length && isSelectedTopic(result)) {
                setBeforeText()
                setTopicStyle()
                return
            } else if (hasTag) {
                Logger.debug("topic--> 创建话题 $result")
                createTopic(result.trim())
                showTopicListView(false)
                setTopicStyle()
            } else if (hasLineUp){
                Logger.debug("topic--> 换行创建话题 $result")
                isCreateTopic = false
                selectTopicHandle("#${result.trim()} ")
                createTopic(result.trim())
                showTopicListView(false)
            } else {
                showTopicListView(true, result)
                checkEditTopicStyleV2("#${result}", findViewById<MTPublishInputView>(R.id.inputView).editText.editableText, topicIndex, topicIndex + 1 + result.length)
            }
            oldLastTopicIndex = topicIndex
            oldTopicText = result
        } else {
            showTopicListView(false)
            setTopicStyle()
        }
    }

    /**
     * Adds a typed topic without an id to both lists.
     */
    private fun createTopic(topic: String) {
        addUploadTopicList(null, topic)
    }

    /**
     * Adds to `mTopicList` and to the presenter's upload list, each only when no entry with the
     * same name exists; an id given later for a known name does not replace the stored one.
     */
    private fun addUploadTopicList(id: String?, topic: String?) {
        var isHas = false
        mTopicList.forEach { info ->
            if (info.topic == topic) {
                isHas = true
            }
        }
        if (!isHas) {
            val hotTopicInfo = HotTopicInfo()
            hotTopicInfo.id = id
            hotTopicInfo.topic = topic
            mTopicList.add(hotTopicInfo)
        }

        isHas = false
        mPresenter.uploadTopicList.forEach { info ->
            if (info.topic == topic) {
                isHas = true
            }
        }
        if (!isHas) {
            mPresenter.uploadTopicList.add(TopicInfo(id, topic))
        }
    }

    /**
     * Rebuilds the presenter's upload list from the text alone, so topics deleted from the text
     * stop being submitted. The whole text is reset to the default colour first, which moves the
     * cursor, so the cursor is saved and restored around the work.
     */
    private fun setTopicStyle() {
        mPresenter.uploadTopicList.clear()
        val selectionStart = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart ?: 0
        setDefaultTopicStyleV2()
        PetTopicUtil.run {
            val pattern: Pattern = Pattern.compile(topicPattern)
            val matcher: Matcher = pattern.matcher(findViewById<MTPublishInputView>(R.id.inputView).getInputText())
            val value = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.editableText
            while (matcher.find()) {
                val result = matcher.toMatchResult()
                val element = matcher.group()
                var hasEnjoyTopic = false
                // Every known topic (and the enjoy topic when it is not in `mTopicList`) is
                // compared with each regex match; a match exactly equal to `#name ` is recorded
                // for upload and recoloured in place.
                mTopicList.forEach { info ->
                    checkTopicStyle(info.id ?: "", info.topic ?: "", element, value, result.start(), result.end())
                    if (mEnjoyTopic == info.topic) {
                        hasEnjoyTopic = true
                    }
                }
                if (mEnjoyTopic != null && mEnjoyTopicId != null && !hasEnjoyTopic) {
                    checkTopicStyle(mEnjoyTopicId ?: "", mEnjoyTopic ?: "", element, value, result.start(), result.end())
                }
            }
        }
        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(selectionStart)
    }

    /**
     * Replacing the range with a string of the same length keeps the positions of the later regex
     * matches valid while the loop is still running.
     */
    private fun checkTopicStyle(id: String, topic: String, element: String, value: Editable?, start: Int,  end: Int) {
        if ("#$topic " == element) {
            mPresenter.uploadTopicList.add(TopicInfo(id, topic))
            val topic = element
            val ssb = SpannableStringBuilder()
            ssb.append(topic)
            ssb.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0088ff)),
                0,
                topic.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            value?.replace(start, end, ssb)
        }
    }

    /**
     * Restyles everything first, then colours `tag` over `[start, end)`; the bounds check keeps a
     * stale saved range from going past the current text. `tag` must have the same length as the
     * range so that the text does not change.
     */
    private fun checkEditTopicStyleV2(tag: String, value: Editable?, start: Int, end: Int) {
        setTopicStyle()
        if (start < 0 || end > (value?.length ?: 0)) return
        val topic = tag
        val ssb = SpannableStringBuilder()
        ssb.append(topic)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0088ff)),
            0,
            topic.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        value?.replace(start, end, ssb)
    }

    /**
     * Replaces the whole editable with a copy coloured with the default text colour, which drops
     * the previous colour spans before `setTopicStyle` adds the blue ones again.
     */
    private fun setDefaultTopicStyleV2(){
        val inputText = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
        val ssb = SpannableStringBuilder()
        ssb.append(inputText)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)),
            0,
            inputText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val value = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.editableText
        value?.replace(0, inputText.length, ssb)
    }

    /**
     * Resets the whole text to `topic` in the default colour through `setText`, which also fires
     * the change listeners.
     */
    private fun setDefaultTopicStyle(topic: String){
        val ssb = SpannableStringBuilder()
        ssb.append(topic)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)),
            0,
            topic.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<MTPublishInputView>(R.id.inputView).editText.setText(ssb)
    }

    override fun onResume() {
        super.onResume()
        PetUbt.trackPageHash(PetPageEvent("miaowa_postcard"), hashMapOf("from" to mFrom))
    }

    override fun onPause() {
        super.onPause()
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_postcard"), hashMapOf("from" to mFrom))
    }

    /**
     * Removes tab and carriage-return characters; null or empty input gives an empty string.
     * Example: `a\tb\r\nc` becomes `ab\nc`.
     */
    private fun replaceBlank(src: String?): String {
        var dest = ""
        if (!TextUtils.isEmpty(src)) {
            val pattern = Pattern.compile("\\t|\\r")
            val matcher = pattern.matcher(src!!)
            dest = matcher.replaceAll("")
        }
        return dest
    }

    /**
     * Publish is enabled when there is text or at least one media item; every refresh also gives
     * smart matching a chance to send.
     */
    private fun checkPublishEnable(isInit: Boolean? = false) {
        findViewById<TextView>(R.id.publish).isEnabled = checkHasSubmitContent()
        uploadTopicSmartMatch(isInit)
    }

    /**
     * A request is sent on start, when the text length moved by 10 or more since the last sent
     * text, when the first media path changed, or once after a delete empties the grid. Example:
     * last sent length 0 and now 12 sends the text and stores 12; growing to 15 sends no text.
     */
    private fun uploadTopicSmartMatch(isInit: Boolean? = false) {
        val textLength = findViewById<MTPublishInputView>(R.id.inputView).getInputText().length
        var text = ""
        if (abs(textLength - lastUploadTextLength) >= 10) {
            text = findViewById<MTPublishInputView>(R.id.inputView).getInputText()
            lastUploadTextLength = textLength
        }
        var imgPath = ""
        // For a video the thumbnail path is compared instead of the file path, and an unchanged
        // path sends no image.
        val isImgUpload = if (mAdapter?.data.isNullOrEmpty()) {
            if (isDeletePicClick) {
                isDeletePicClick = false
                true
            } else false
        } else {
            val media = mAdapter?.data?.get(0)
            val path = if (PictureMimeType.isHasVideo(media?.mimeType)) media?.videoThumbnailPath else media?.realPath
            if (path != lastUploadImgPath) {
                imgPath = "$path"
                lastUploadImgPath = "$path"
            }
            false
        }
        if (text.isNotEmpty() || isImgUpload || imgPath.isNotEmpty() || isInit == true) {
            Logger.debug("postcard---> 上报 ： 文本：$text 图片是否删除：$isImgUpload 图片：$imgPath")
            viewModel.uploadTopicSmartMatch(
                imgPath,
                isImgUpload,
                text,
                { list ->
                    if (list == null) findViewById<View>(R.id.include_select_topic).visibility = View.GONE
                    else {
                        if (!isTopicEdit) findViewById<View>(R.id.include_select_topic).visibility = View.VISIBLE
                        initTopicSelectAdapter(list)
                        showTopicTipView()
                    }
                },
                { }
            )
        }
    }

    /**
     * All parameters, including the video, chat share and enjoy-topic extras, are read only when
     * the intent carries a data URI. Query values come first and extras are the fallback for
     * `from` and `sceneSource`.
     */
    private fun getSchemeParams() {
        val uri = intent?.data
        Logger.debugWithTag("分享视频", "分享视频getSchemeParams---" + JSON.toJSONString(uri))
        if (uri != null) {
            mSceneSource = uri.getQueryParameter("sceneSource") ?: ""
            schemeImgUrl = uri.getQueryParameter("img")
            schemeRedirectUrl = uri.getQueryParameter("redirect")
            schemePath = uri.getQueryParameter("path")
            mAdSource = uri.getQueryParameter(PetRecTraceManager.KEY_AD_SOURCE) ?: ""
            mFrom = uri.getQueryParameter("from") ?: ""
            mHouseId = uri.getQueryParameter("catHouseId")
            mCatHouseName = uri.getQueryParameter("catHouseName")
            // A place given with both id and name is applied right away and the place row is
            // hidden.
            if (!mHouseId.isNullOrEmpty() && !mCatHouseName.isNullOrEmpty()) {
                mPresenter.changeCatHouse(mHouseId,mCatHouseName,true)
                findViewById<LinearLayout>(R.id.add_pos).visibility = View.GONE
            }

            videoUrl = intent.getStringExtra("video_url_key")
            videoDuring = intent.getLongExtra("video_url_during_key", 0)
            // A video URL in the extras switches to the video flow: the thumbnail comes from the
            // `img` extra and the size and place are read from extras, overwriting the place from
            // the query.
            if (!TextUtils.isEmpty(videoUrl)) {
                schemeImgUrl = intent.getStringExtra("img")
                schemeImgFromExtra = true
                videoWidth = intent.getIntExtra("video_width_key", 0)
                videoHeight = intent.getIntExtra("video_height_key", 0)
                mHouseId = intent.getStringExtra("catHouseId")
                mCatHouseName = intent.getStringExtra("catHouseName")
                if (!mHouseId.isNullOrEmpty() && !mCatHouseName.isNullOrEmpty()) {
                    mPresenter.changeCatHouse(mHouseId,mCatHouseName,true)
                    findViewById<LinearLayout>(R.id.add_pos).visibility = View.GONE
                }
            }

            if (mFrom.isNullOrEmpty()) {
                mFrom = intent.getStringExtra("from") ?: ""
            }

            if (mSceneSource.isNullOrEmpty()) {
                mSceneSource = intent.getStringExtra("sceneSource") ?: ""
            }

            // A non-numeric scene source is only logged and leaves the presenter's scene source
            // unset.
            try {
                mPresenter.setSceneSource(mSceneSource.toInt())
            }catch (e:Exception){
                Logger.error(e.message)
            }

            // Without an explicit ad source or `from`, both fall back to the key derived from the
            // scene source.
            if (mAdSource.isNullOrEmpty()) {
                mAdSource = getAdSource(mSceneSource)
            }
            mPresenter.setAdSource(mAdSource)
            PetRecTraceManager.getRecTraceManager(mAdSource)?.createSecondaryPage()
            if (mFrom.isNullOrEmpty()) {
                mFrom = getAdSource(mSceneSource)
            }
            mPresenter.setFrom(mFrom)
            initChatSharCard()

            mEnjoyTopic = intent?.getStringExtra("pet_enjoy_topic")
            mEnjoyTopicId = intent.getStringExtra("pet_enjoy_topic_id")
            mChallengeTopic = intent?.getBooleanExtra("pet_topic_challenge", false) == true
        }
    }

    /**
     * Maps the known scene codes to fixed tracking keys; any other value, including an empty one,
     * is returned unchanged, for example `"9"` gives `"9"`.
     */
    private fun getAdSource(sceneSource: String): String {
        return when(sceneSource) {
            "1" -> "miaowa_app_index_rec_moment_tab"
            "2" -> "miaowa_app_index_rec_live_house"
            "3" -> "miaowa_app_index_topic_detail"
            "4" -> "miaowa_app_index_group_chat"
            "5" -> "miaowa_app_index_rec_moment_my"
            "7" -> "miaowa_challengetopic"
            "8" -> "miaowa_friends_challengetopic"
            else -> sceneSource
        }
    }

    /**
     * With share data, the post shows the share card in place of the media grid, prefills the
     * share text and replaces `mFrom` with the `from` extra, or with an empty string when that
     * extra is missing. The card template is loaded on a background coroutine.
     */
    private fun initChatSharCard() {
        mChatShareData = intent?.getSerializableExtra("group_share_circle_key") as ChatShareData?
        mPresenter.setChatShareData(mChatShareData)
        if (mChatShareData != null) {
            mFrom = intent?.getStringExtra("from") ?: ""
            mGroupId = intent?.getStringExtra("ChatGroup_id")
            mRecyclerView?.visibility = View.GONE
            findViewById<MagicBoxLayout>(R.id.mb_chat_group).visibility = View.VISIBLE
            isShowGroupChat = true
            GlobalScope.launch(Dispatchers.Default) {
                findViewById<MagicBoxLayout>(R.id.mb_chat_group).loadWithStyleUrl(PetAlertPreload.instance.getUrl("social_chat_group_card_1_12_0"), mChatShareData!!.toHashMap(), null) {}
            }
            findViewById<MTPublishInputView>(R.id.inputView).setInputText(mChatShareData?.shareContent)
        } else {
            mRecyclerView?.visibility = View.VISIBLE
            findViewById<MagicBoxLayout>(R.id.mb_chat_group).visibility = View.GONE
            isShowGroupChat = false
        }
    }

    /**
     * Remote images are downloaded and loaded when done, and the loading dialog stays until then.
     * A local path is loaded only if it came from an extra or lies outside the app's data
     * directory, and only if it decodes as an image; anything else is ignored.
     */
    private fun loadSchemeImgIfExist() {
        if (schemeImgUrl.isNullOrEmpty()) return
        showLoading()
        if (schemeImgUrl!!.startsWith("http:") || schemeImgUrl!!.startsWith("https:")) {
            ImageDownloader.downloadImage(
                this, schemeImgUrl,
                object : ImageDownloader.DownloadFinishListener {
                    override fun downloadFinish(path: String) {
                        hideLoading()
                        loadSchemeImage(path)
                    }
                })
            return
        } else if ((schemeImgFromExtra || !isAppPrivateFile(schemeImgUrl!!)) && isImageFile(schemeImgUrl)) {
            loadSchemeImage(schemeImgUrl!!)
        }
        hideLoading()
    }

    /**
     * Compares canonical paths, which resolves `..` and symbolic links. With a data dir `D`,
     * `D/files/a.jpg` is private, while `Dx/a.jpg` is not, thanks to the separator check. Any
     * error counts as private, so the caller skips the file.
     */
    private fun isAppPrivateFile(path: String): Boolean {
        return try {
            val target = File(path).canonicalPath
            val dataDir = File(applicationInfo.dataDir).canonicalPath
            target == dataDir || target.startsWith(dataDir + File.separator)
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Builds a grid item from a file path. In the video flow the path is the thumbnail, the video
     * URL goes into `watermarkPath`, and the size comes from the extras; missing sizes are filled
     * by decoding only the image bounds.
     */
    private fun loadSchemeImage(path: String) {
        val localMedia = LocalMedia.create()
        localMedia.realPath = path
        localMedia.path = path
        localMedia.mimeType = "image/jpeg"
        if (!videoUrl.isNullOrEmpty()) {
            localMedia.mimeType = "video/mp4"
            localMedia.duration = videoDuring ?: 0
            localMedia.videoThumbnailPath = path
            localMedia.watermarkPath = videoUrl
            localMedia.customData = "1000"
            localMedia.width = videoWidth ?: 0
            localMedia.height = videoHeight ?: 0
        } else {
            localMedia.customData = "1001"
        }
        if (localMedia.width <= 0 || localMedia.height <= 0) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            localMedia.width = options.outWidth
            localMedia.height = options.outHeight
        }
        mAdapter?.data?.add(localMedia)
        mAdapter?.notifyDataSetChanged()

        // Remembered so that a later delete can free the extra selector slot taken in
        // `createPhotoView`.
        schemeLocalMedia = localMedia
        checkPublishEnable()
    }

    /**
     * Decodes only the bounds; `BitmapFactory` sets `outWidth` to -1 when the file cannot be
     * decoded, so any readable image returns true.
     */
    fun isImageFile(filePath: String?): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        return options.outWidth != -1
    }

    /**
     * False only when the text is empty and the grid has no items; it drives the publish button
     * and the exit confirmation.
     */
    private fun checkHasSubmitContent(): Boolean {
        return if (TextUtils.isEmpty(findViewById<MTPublishInputView>(R.id.inputView).getInputText()) && (mAdapter?.data?.size
                ?: 0) <= 0
        ) {
            false
        } else true
    }

    /**
     * The cancel button does nothing; the confirm button closes the screen without saving.
     */
    private fun showConfirmDialog() {
        showDialog02(
            this,
            getString(R.string.dialog_exit_post_card_title),
            getString(R.string.dialog_exit_post_card),
            getString(R.string.dialog_exit_post_card_cancel),
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View?) {

                }
            },
            getString(R.string.dialog_exit_post_card_confirm),
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View?) {
                    finish()
                }
            }
        )
    }

    /**
     * Back is ignored entirely while a post is being published; otherwise unsaved content asks for
     * confirmation first.
     */
    override fun onBackPressed() {
        if (!mPresenter.isPublishing()) {
            if (checkHasSubmitContent()) {
                showConfirmDialog()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Called from the presenter when the place changes; an empty name restores the placeholder
     * icon, text and colour.
     */
    override fun onAddressChanged(catHouseName: String?) {
        if (TextUtils.isEmpty(catHouseName)) { // 清空地址
            findViewById<ImageView>(R.id.add_house_address_icon).setImageResource(R.drawable.post_card_pos)
            findViewById<TextView>(R.id.add_house_address).text = getString(R.string.post_card_add_pos)
            findViewById<TextView>(R.id.add_house_address).setTextColor(resources.getColor(R.color.post_add_pos_desc))
        } else {
            findViewById<ImageView>(R.id.add_house_address_icon).setImageResource(R.drawable.post_card_pos_2)
            findViewById<TextView>(R.id.add_house_address).text = catHouseName
            findViewById<TextView>(R.id.add_house_address).setTextColor(resources.getColor(R.color.post_add_pos_desc_has_address))
        }
        checkPublishEnable()
    }

    /**
     * Notifies local listeners with a broadcast, returns `RESULT_OK` to the caller, then opens the
     * redirect URL or, failing that, the route path given in the link.
     */
    override fun submitSuccess(businessId: String?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.cytavel.pet.postcard.action"))
        setResult(Activity.RESULT_OK)
        finish()
        gotoSchemePageIfExist()
    }

    private fun gotoSchemePageIfExist() {
        if (!schemeRedirectUrl.isNullOrEmpty()) {
            HelloRouter.open(this, schemeRedirectUrl)
        } else if (!schemePath.isNullOrEmpty()) {
            HelloRouter.openPath(this, schemePath)
        }
    }

    /**
     * Keeps the grid in step with deletions made inside the full-screen preview, and turns off the
     * long-press download.
     */
    private inner class MyExternalPreviewEventListener : OnExternalPreviewEventListener {
        override fun onPreviewDelete(position: Int) {
            mAdapter?.delete(position)
        }

        override fun onLongPressDownload(context: Context, media: LocalMedia): Boolean {
            return false
        }
    }

    /**
     * The video picked last; it is the item that the compression result in `onActivityResult`
     * updates before it is put into the grid.
     */
    private var videoLocalMedia: LocalMedia? = null
    /**
     * Items with a zero width or height get their size read from the file. If the first item is a
     * video, its source size, dimensions and format go into `uploadVideoMap` and the trimmer
     * opens; the grid is not updated until the compression result arrives.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        uploadVideoMap.clear()
        for (media in result) {
            if (media?.width == 0 || media?.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(this, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(this, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
            Log.i(TAG, "文件名: " + media?.fileName)
            Log.i(TAG, "是否压缩:" + media?.isCompressed)
            Log.i(TAG, "压缩:" + media?.compressPath)
            Log.i(TAG, "初始路径:" + media?.path)
            Log.i(TAG, "绝对路径:" + media?.realPath)
            Log.i(TAG, "是否裁剪:" + media?.isCut)
            Log.i(TAG, "裁剪路径:" + media?.cutPath)
            Log.i(TAG, "是否开启原图:" + media?.isOriginal)
            Log.i(TAG, "原图路径:" + media?.originalPath)
            Log.i(TAG, "沙盒路径:" + media?.sandboxPath)
            Log.i(TAG, "水印路径:" + media?.watermarkPath)
            Log.i(TAG, "视频缩略图:" + media?.videoThumbnailPath)
            Log.i(TAG, "原始宽高: " + media?.width + "x" + media?.height)
            Log.i(
                TAG,
                "裁剪宽高: " + media?.cropImageWidth + "x" + media?.cropImageHeight
            )
            val fileSize =
                PictureFileUtils.formatAccurateUnitFileSize(media?.size!!)
            Log.i(TAG, "文件大小: $fileSize")
            Log.i(TAG, "文件时长: " + media.duration)
        }
        if (result.isNotEmpty()) {
            if (PictureMimeType.isHasVideo(
                    result[0]?.mimeType
                )
            ) {
                videoLocalMedia = result[0]
                videoLocalMedia?.run {
                    val file = File(realPath)
                    val size = file.length().toString()
                    uploadVideoMap["srcSize"] = "$size"
                    uploadVideoMap["srcWidth"] = "$width"
                    uploadVideoMap["srcHeight"] = "$height"
                    uploadVideoMap["srcFormat"] = mimeType
                    // start compress
                    val path = "${videoLocalMedia?.realPath}"
                    Log.d("media", "start compress path = $path, file.length = ${file.length()} size = $size")
                }
                VideoTrimmerActivity.open(this, videoLocalMedia?.realPath, uploadVideoMap)
                return
            }
        }
        // Image selections replace the grid contents entirely, since the selector was given the
        // current items as its preselection.
        runOnUiThread {
            mAdapter!!.data.clear()
            mAdapter!!.data.addAll(result)
            mAdapter!!.notifyDataSetChanged()
            checkPublishEnable()
        }
    }

    /**
     * A compressed video replaces whatever was in the grid, because a post holds one video at
     * most.
     */
    private fun compressVideoFinish(video: LocalMedia) {
        runOnUiThread {
            mAdapter!!.data.clear()
            mAdapter!!.data.add(video)
            mAdapter!!.notifyDataSetChanged()
            checkPublishEnable()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored, including a cancel that returns no data.
        if (data == null) return
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                    val result = PictureSelector.obtainSelectorList(data)
                    analyticalSelectResults(result)
                }
                REQUEST_CODE_HOUSE_LIST -> {
                    mPresenter.changeCatHouse(
                        data.getStringExtra("house_id"),
                        data.getStringExtra("house_name"),
                        true
                    )
                }
                // Compression result: the compressed path and size are stored, the trimmer's
                // details are merged in, and the ratio is the compressed size as a percentage of
                // the source size. Example: 5,000,000 of 20,000,000 bytes gives `25.0`. Errors in
                // this step are swallowed so that the video is still added.
                1 -> {
                    videoLocalMedia?.compressPath = data.getStringExtra("video-Compress-file-path")
                    videoLocalMedia?.isCompressed = true
                    val videoExtraInfo = MediaUtils.getVideoSize(this, videoLocalMedia?.compressPath)
                    videoLocalMedia?.run {
                        val file = File(compressPath)
                        val cSize = file.length()
                        uploadVideoMap["compressSize"] = cSize.toString()
                        // finish compress
                        try {
                            uploadVideoMap.putAll(VideoTrimmerActivity.convertDetailMap)
                            uploadVideoMap["srcSize"].let {
                                if (isNumber(it)) {
                                    val ratio = (cSize / it!!.toFloat()) * 100
                                    uploadVideoMap["ratio"] = "$ratio"
                                }
                            }
                        } catch (e: Exception) {
                        }
                        val path = "${videoLocalMedia?.compressPath}"
                        Log.d("media", "finish compress path = $path, file.length = ${file.length()}size = $cSize")
                        width = videoExtraInfo.width
                        height = videoExtraInfo.height
                        duration = videoExtraInfo.duration
                        compressVideoFinish(this)
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                Log.i(TAG, "onActivityResult PictureSelector Cancel")
            }
        }
    }

    /**
     * The dark status bar font is requested only on Android M and later; errors from the bar
     * library are printed and the screen continues.
     */
    private fun initNavigation(context: Activity?, fitSystem: Boolean) {
        if (context != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(context)
                        .statusBarColor(R.color.transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(fitSystem)
                        .init()
                } else {
                    ImmersionBar.with(context)
                        .fitsSystemWindows(fitSystem)
                        .init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Releases the per-screen resources: cached images, the tracking page for this ad source, the
     * status bar state and the keyboard height listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearCacheImage(this)
        PetRecTraceManager.getRecTraceManagerByKey(mAdSource)?.clearSecondaryPage()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Keyboard1Utils.release(this)
    }

    /**
     * A null message shows no dialog.
     */
    override fun showLoading(msg: String?) {
        msg?.apply {
            LoadingUtil.showLoadingDialog(this@PostCardActivity, this, false)
        }
    }

    /**
     * The dialog stays up while the presenter reports that it is publishing, so other loading
     * steps cannot hide it mid-upload.
     */
    override fun hideLoading() {
        if (!mPresenter.isPublishing()) {
            LoadingUtil.dismissLoading(this@PostCardActivity)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_post_card
    }
}
