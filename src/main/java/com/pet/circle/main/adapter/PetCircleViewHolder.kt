/*
 * Binds one feed post to a RecyclerView row. It fills the author header, the like and comment
 * bars, the hot-comment preview and an optional challenge-topic card, and it wires each click to
 * the shared PetCircleUIListener or to the router. `bind` does a full render when there are no
 * payloads. When the first payload is 1 it redraws only the user, like and comment parts. After
 * that it always runs the experiment-driven interaction-bar choice and the pinned-post overrides.
 * The list type and the target user must be set through the setters before binding, because
 * visibility rules, tracking sources and tab types are all derived from `circleType` and
 * `targetUserid`. Attach and detach callbacks use the entity kept by `bind` to send exposure and
 * stay-time events.
 */
package com.pet.circle.main.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.PetUbtCircleUtil
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.easy.expose.ExposureFrameLayout
import com.cytavel.easy.expose.IExposureCallback
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCircleFragment
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.ChallengeTopic
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.ubt.PetCircleHomeUbt
import com.pet.circle.main.utils.CircleConstants
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.circle.main.widget.LikeTextView
import com.pet.circle.main.widget.LikeTextViewV2
import com.pet.circle.main.widget.StrokeSpan
import java.text.DecimalFormat

/**
 * Subclasses override `bind`, `resolveUser`, `resolveStar`, `resolveComment` and the window
 * callbacks. The base class keeps every field that the derived tracking values (`adSource`,
 * `topicTabType`) read.
 */
open class PetCircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The last bound post. The attach and detach callbacks only track while this is non-null, so a
     * holder that was never bound sends no exposure events.
     */
    private var mEntity: PetCircleFeedListRecord? = null
    /**
     * Set on attach and read on detach to work out how long the row stayed on screen.
     */
    private var mStartTime: Long? = null
    val CONFIG_INVITED_FEEDFIRST = "configInvitedFeedFirst"

    /**
     * The list kind this row lives in. It selects the follow and delete button rules, the tracking
     * page names and the sources. Several branches treat 5 (pinned posts), 7 (a user's own feed),
     * and 8 and 9 (topic tabs) specially.
     */
    var circleType = 5
    /**
     * The user whose page the list shows. When it equals the logged-in user id, tracking reports
     * "my page" views and events.
     */
    internal var targetUserid = ""
    /**
     * Stored through `setImageMaxWidth` for subclasses that lay out media. This class never reads
     * it.
     */
    protected var imgMaxWidth : Int = 0
    /**
     * Only set on a full bind, so click callbacks wired during a payload refresh report the
     * position from the last full bind. Callers read it with `?: 0`.
     */
    protected var position : Int?= 0
    /**
     * Only set on a full bind. Every like, follow, delete and comment action goes through it, and
     * each is skipped while it is null.
     */
    protected var uiCommentListener: PetCircleUIListener? =null
    private var mViewModel : ViewModel ?= null
    internal var mBelongTopIdId : String ?= null
    /**
     * Passed to the exposure layout as the show ratio it is given, together with the time limit
     * below.
     */
    private var mExposeRatio: Float = 0.3f
    private var mExposeLimitTime: Int = 1500
    var coroutine: CoroutineSupport = CoroutineSupport()
    val TAG = "PetCircleViewHolder"

    /**
     * The full path (no payloads) also re-registers every click listener and the exposure
     * callback. The partial path only runs when the first payload equals 1, and it redraws the
     * same three sections without touching position, listener or topic card. Any other payload
     * leaves those sections as they are. Both paths then fall through to the shared experiment and
     * pinned-post logic.
     */
    open fun bind(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener,payloads: MutableList<Any>){
        mEntity = entity
        // An empty payload list means RecyclerView wants a full rebind. The star-expose event is
        // sent only here, so partial refreshes are not counted as new exposures.
        if(payloads.isEmpty()){
            val map = HashMap<String,String>()
            map["extra_info"] = entity.extra_info ?: ""
            PetCircleHomeUbt.Expose.starExpose(map)

            this.position = position
            this.uiCommentListener = uiCommentListener
            resolveUser(entity)
            resolveComment(entity)
            resolveStar(entity)
            setBattleTopicView(entity)
            contentExposeV2(position,entity)
        }else{
            // `payloads` is `MutableList<Any>`, so this is an equality check against the boxed Int
            // 1. A payload of any other value or type skips the redraw.
            if (payloads[0] == 1) {
                resolveUser(entity)
                resolveStar(entity)
                resolveComment(entity)
            }
        }

        // Runs on both full and partial binds, and after `resolveStar`. That way its like-view
        // choice, which hides `layoutStar`, wins over the visibility `resolveStar` just set.
        showHuDongV2ABTest2(entity)

        //判断5是否有置顶
        if(circleType == 5){
            // This must come after `resolveUser` and `showUserRelation`, which set the week tag
            // and the relation text visible. A pinned post (top == 1) hides both and shows the
            // pinned label instead.
            if(entity.top == 1){
                itemView.findViewById<TextView>(R.id.tv_user_item_is_istop)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvTagWeak)?.visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_relation)?.visibility = View.GONE
            }else{
                itemView.findViewById<TextView>(R.id.tv_user_item_is_istop)?.visibility = View.GONE
            }
        }
    }

    /**
     * Exposure is keyed by the post id text, the post's topic ids and its extra info. The tab type
     * is passed as an empty string.
     */
    private fun contentExposeV2(position : Int,entity: PetCircleFeedListRecord) {
        circleExposeV2(position, entity.id.toString(), PetCircleUtils.getTopicIdList(entity),"",entity.extra_info)
    }

    /**
     * Does nothing unless the row's root view is an `ExposureFrameLayout`. Otherwise the row gets
     * no ratio/time exposure tracking.
     */
    private fun circleExposeV2(
        position: Int,
        dynamicId: String,
        topicIdList: List<String>,
        tabType: String,
        extraInfo: String?
    ) {
        // Each full bind replaces the callback, so a recycled row reports the new position and ids
        // rather than those of its previous post.
        if(itemView is ExposureFrameLayout){
            val frameLayout = itemView as ExposureFrameLayout
            frameLayout.setShowRatio(mExposeRatio)
            frameLayout.setTimeLimit(mExposeLimitTime)
            frameLayout.setExposureCallback(CircleExposeV2Callback(frameLayout, this, position, dynamicId, topicIdList, tabType, extraInfo ?: ""))
        }
    }

    /**
     * Chooses between the V2 interaction bar and the legacy bar. The like list and the relation
     * text are always drawn in their V2 form here.
     */
    private fun showHuDongV2ABTest2(entity: PetCircleFeedListRecord) {
        // The V2 bar is applied before the experiment callback, so the row has a defined bar even
        // before the callback runs, or if it never does.
        showHuDongV2(true,entity)

        // A single experiment version switches to the legacy bar. Every other version, including
        // unknown ones, keeps V2.
        CytaVelAbTest.getInstance().apply { 
            runExperiment("202311081057007154", "202311081057011910") {
                val versionId = it.versionID
                if (versionId == "202311081057012555"){
                    showHuDongV2(false,entity)
                }else {
                    showHuDongV2(true,entity)
                }
            }
        }

        // These two ignore the experiment. The V2 like summary and the relation text are shown
        // whatever bar was chosen above.
        showLikeViewV2(true, entity)
        showUserRelation(true, entity)
    }

    /**
     * Unlike the variant above, one experiment result switches the bar, the like summary and the
     * relation text together. Nothing is applied before the callback runs.
     */
    private fun showHuDongV2ABTest(entity: PetCircleFeedListRecord) {
        CytaVelAbTest.getInstance().apply {
            runExperiment("202310161533424330","202310161533430821") {
                val versionId = it.versionID
                if (versionId == "202310161533431406"){
                    showHuDongV2(true,entity)
                    showLikeViewV2(true, entity)
                    showUserRelation(true, entity)
                }else {
                    showHuDongV2(false,entity)
                    showLikeViewV2(false, entity)
                    showUserRelation(false, entity)
                }
            }
        }
    }

    /**
     * With `boolean` false, or a null `feedDescr`, the relation line is hidden. Otherwise its text
     * is set and its visibility depends on the list type and the pin flag.
     */
    private fun showUserRelation(boolean: Boolean, entity: PetCircleFeedListRecord) {
        if(boolean){
            // Only null hides the line here. An empty `feedDescr` still makes the line visible
            // with empty text.
            if(entity.feedDescr != null){
                val textView = itemView.findViewById<TextView>(R.id.tv_relation)
                textView?.text = entity.feedDescr
                // In list type 5 a pinned post keeps the line hidden, matching the pinned override
                // in `bind`.
                if(circleType == 5){
                    if(entity.top == 1){
                        itemView.findViewById<TextView>(R.id.tv_relation)?.visibility = View.GONE
                    }else{
                        itemView.findViewById<TextView>(R.id.tv_relation)?.visibility = View.VISIBLE
                    }
                }else{
                    itemView.findViewById<TextView>(R.id.tv_relation)?.visibility = View.VISIBLE
                }
            }else{
                itemView.findViewById<TextView>(R.id.tv_relation)?.visibility = View.GONE
            }
        }else{
            itemView.findViewById<TextView>(R.id.tv_relation)?.visibility = View.GONE
        }
    }

    /**
     * The V2 and legacy bars are mutually exclusive: one is always GONE when the other is VISIBLE.
     * Click listeners are only wired in the V2 branch.
     */
    private fun showHuDongV2(boolean: Boolean, entity: PetCircleFeedListRecord) {
        if(boolean){
            itemView.findViewById<ConstraintLayout>(R.id.cl_hu_dong_v2).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.cl_hu_dong).visibility = View.GONE
            // The selected state of the star icon is the only record of "liked" that the click
            // handler reads. `prefer == 1` means liked.
            itemView.findViewById<ImageView>(R.id.imgStar_v2).isSelected = entity.prefer == 1
            val preferCount = entity.preferCount ?: 0
            if (preferCount > 0) {
                itemView.findViewById<TextView>(R.id.tv_star_num_v2).text = entity.preferCount?.let { PetCircleUtils.getFormatCount(it) }
            } else {
                itemView.findViewById<TextView>(R.id.tv_star_num_v2).text = ""
            }
            // A count of zero or null shows empty text instead of "0". Positive counts go through
            // `getFormatCount`.
            val starClickList = arrayOf<View>(itemView.findViewById<LinearLayout>(R.id.ll_star_v2))
            PetCircleUtils.mergeClick(*starClickList) {
                // The action depends on the icon's current selected state, not on `entity.prefer`,
                // so it follows whatever the UI shows at click time. The tracking call runs in the
                // listener's completion callback.
                val imgStarSelected = itemView.findViewById<ImageView>(R.id.imgStar_v2).isSelected
                if (imgStarSelected) {
                    uiCommentListener?.unStarPosts(entity.id, entity.sendUserId, position ?: 0) {
                        likeTrack(entity, "unprefer")
                    }
                } else {
                    uiCommentListener?.starPosts(entity.id, entity.sendUserId, position ?: 0) {
                        likeTrack(entity, "prefer")
                    }
                }
            }

            // Same rule as the like count: zero or null shows an empty label.
            val commentCount = entity.commentCount ?: 0
            if (commentCount > 0) {
                itemView.findViewById<TextView>(R.id.tv_comment_num_v2).text = entity.commentCount?.let { PetCircleUtils.getFormatCount(it) }
            } else {
                itemView.findViewById<TextView>(R.id.tv_comment_num_v2).text = ""
            }
            val commentClickList = arrayOf<View>(itemView.findViewById<LinearLayout>(R.id.ll_comment_v2))
            PetCircleUtils.mergeClick(*commentClickList) {
                showCommentDialog(entity)
            }

            itemView.findViewById<LinearLayout>(R.id.ll_share_v2).setNoDoubleClickListener {
                doShare(entity)
            }
        }else{
            itemView.findViewById<ConstraintLayout>(R.id.cl_hu_dong_v2).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.cl_hu_dong).visibility = View.VISIBLE
        }
    }

    /**
     * In V2 mode the legacy `layoutStar` block is always hidden and the V2 like view takes its
     * place. In legacy mode the V2 view is hidden and `layoutStar` follows the avatar list.
     */
    private fun showLikeViewV2(boolean: Boolean, entity: PetCircleFeedListRecord) {
        if (boolean) {
            // The V2 view needs the nickname list. A null `preferInfo` or a null name list hides
            // it, but an empty list still shows it.
            if (entity.preferInfo?.nickNameList == null || entity.preferInfo == null) {
                itemView.findViewById<LikeTextViewV2>(R.id.tv_like_view_v2).visibility = View.GONE
            } else {
                itemView.findViewById<LikeTextViewV2>(R.id.tv_like_view_v2).visibility = View.VISIBLE
                itemView.findViewById<LikeTextViewV2>(R.id.tv_like_view_v2).setLikeInfo(entity.preferInfo?.nickNameList, entity.preferInfo?.avatarList, entity.preferCount ?: 0)
            }
            // This runs after `resolveStar` during `bind`, so it overrides any visibility
            // `resolveStar` gave the legacy block.
            itemView.findViewById<ConstraintLayout>(R.id.layoutStar).visibility = View.GONE
            itemView.findViewById<LikeTextViewV2>(R.id.tv_like_view_v2).setNoDoubleClickListener {
                showLikeDialog(entity)
            }
        } else {
            itemView.findViewById<LikeTextViewV2>(R.id.tv_like_view_v2).visibility = View.GONE

            // Hidden when the avatar list is null or empty, the same test `resolveStar` uses.
            if (entity.preferInfo?.avatarList == null ||
                entity.preferInfo?.avatarList?.isEmpty() ?: false){
                itemView.findViewById<ConstraintLayout>(R.id.layoutStar).visibility = View.GONE
            }else{
                itemView.findViewById<ConstraintLayout>(R.id.layoutStar).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tracks the like-list click with empty strings for missing ids, then opens the shared comment
     * panel with the like source and the star tab.
     */
    private fun showLikeDialog(entity: PetCircleFeedListRecord) {
        PetUbtCircleUtil.clickLikeListTrack(entity.id ?: "", entity.extra_info ?: "")
        uiCommentListener?.showMoreCommentView(entity, position ?: 0, CircleConstants.FROM_SOURCE_LIKE, CircleConstants.COMMENT_STAR)
    }

    private fun showCommentDialog(entity: PetCircleFeedListRecord) {
        clickCommentTrack(entity)
        uiCommentListener?.showMoreCommentView(entity, position ?: 0, CircleConstants.FROM_SOURCE_COMMENT, CircleConstants.COMMENT_ICON)
    }

    /**
     * With a challenge topic, this shows the battle card, replaces the whole row's background, and
     * wires the detail and join clicks. Without one, it hides the card and clears the background,
     * so a recycled row does not keep the previous post's card or background.
     */
    private fun setBattleTopicView(entity: PetCircleFeedListRecord) {
        entity.challengeTopic?.run {
            val players = itemView.findViewById<ConstraintLayout>(R.id.cl_battle_root)
            players?.visibility = View.VISIBLE
            // Sets the background of the whole item view, not just the card, so the else branch
            // must reset it to null.
            itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_battle_topic_bg)
            Glide.with(itemView.context)
                .load(avatar ?: "")
                .into(itemView.findViewById<ImageView>(R.id.iv_topic_avatar))

            itemView.findViewById<TextView>(R.id.tv_topic).text = topic ?: ""

            // Cleared first so that a topic with no tags does not show the previous post's tag.
            itemView.findViewById<TextView>(R.id.tv_topic_tag).text = ""
            // Only the first tag is shown. A tag longer than 15 characters is cut to 15 and gets
            // "...", so a 20-character tag is shown as 18 characters.
            tags?.take(1)?.forEach { tag ->
                if(tag.length > 15){
                    itemView.findViewById<TextView>(R.id.tv_topic_tag).text = "${tag.substring(0, 15)}..."
                }else{
                    itemView.findViewById<TextView>(R.id.tv_topic_tag).text = "${tag}"
                }
            }
            // Inside `run` the receiver is the ChallengeTopic, so `id` here is the topic id passed
            // as `topicId` to the detail route.
            itemView.findViewById<ConstraintLayout>(R.id.cl_battle_root)?.setNoDoubleClickListener {
                val request = HelloRouter.createPathRequest(itemView.context, "/pet/topic/detail")
                request.putExtra("topicId", id ?: "").start()
                PetCircleHomeUbt.Click.trackClickChallenge(entity)
            }
            // Joining requires login first (see `goToPublishPage`). The challenge click is tracked
            // in both click handlers.
            itemView.findViewById<LinearLayout>(R.id.ll_join)?.setNoDoubleClickListener {
                goToPublishPage(it.context, this)
                PetCircleHomeUbt.Click.trackClickChallenge(entity)
            }
        } ?: run {
            itemView.findViewById<ConstraintLayout>(R.id.cl_battle_root)?.visibility = View.GONE
            itemView.background = null
        }
    }

    /**
     * `GoToPublishPageAction` only runs inside the login check's callback, so a user who does not
     * log in never reaches the publish page.
     */
    private fun goToPublishPage(context: Context, topic: ChallengeTopic) {
        PetCircleUIHelper.checkUserLogin(context) {
            GoToPublishPageAction(context, topic).invoke()
        }
    }

    /**
     * Renders the author header and decides, by list type and authorship, whether the follow
     * button or the delete option is shown.
     */
    open fun resolveUser(entity: PetCircleFeedListRecord) {
        //头像
        val imgUserUrl: String = entity.avatar ?: ""
        // An empty or null avatar URL shows the default photo directly, without a Glide load. This
        // also replaces any image left from a recycled row.
        if (!TextUtils.isEmpty(imgUserUrl)) {
            Glide.with(itemView.context)
                .load(PetCircleUtils.convertPreUserAvatar(imgUserUrl))
                .asBitmap()
                .placeholder(R.drawable.pet_circle_default_photo)//默认头像
                .centerCrop()
                .into(itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto))
        } else {
            itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto).setImageResource(R.drawable.pet_circle_default_photo)
        }

        //用户昵称
        itemView.findViewById<TextView>(R.id.tvUserName).text = entity.nickname

        //发布时间
        itemView.findViewById<TextView>(R.id.tv_pub_time)?.text = PetCircleUtils.convertCreateTime(entity.createTime)

        // The name and the avatar share one click handler.
        val userClickList = arrayOf<View>(itemView.findViewById<TextView>(R.id.tvUserName), itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto))
        PetCircleUtils.mergeClick(*userClickList) {
            // Topic-type tracking is tried first. Only an explicit `false` result sends the plain
            // avatar-click event; a null result (no trace manager) sends neither.
            val res = PetRecTraceManager.getRecTraceManager(adSource)?.clickTopicTypeTrack("miaowa_app_topicpage_content_userpic", entity.id, mBelongTopIdId, circleType)
            // The fallback event carries the logged-in user id, or an empty string when there is
            // none.
            if (res == false) {
                val userid = PetCircleUtils.userId(itemView.context)
                PetRecTraceManager.getRecTraceManager(adSource)?.circleAvatarClickTrack(userid?:"", entity.id?:"", entity.extra_info?:"")
            }
            // The only case that does not open the author's page is the user's own post in list
            // type 7.
            if (!(entity.sendUserId.toString() == PetCircleUtils.userId(itemView.context) && circleType == 7)){
                PetCircleUIHelper.jumpNativeMyCatPage(it.context, entity.sendUserId.toString())
            }
        }

        //关注按钮
        itemView.findViewById<LinearLayout>(R.id.ll_fllow).setNoDoubleClickListener {
            // `isMyselfPage` compares the page owner with the logged-in user and feeds into the
            // view type reported with the follow click.
            val userid = PetCircleUtils.userId(it.context)
            val isMyselfPage = targetUserid == userid

            PetRecTraceManager.getRecTraceManager(adSource)?.circleFollowClickTrack(entity.sendUserId.toString(), entity.id.toString(), entity.extra_info ?: "", PetCircleUtils.getTopicIdList(entity), topicTabType, PetCircleUtils.getViewType(circleType, isMyselfPage))
            // 2 is sent when already followed and 1 otherwise. The callback's status update sets
            // entity.followFlag (on every post of the author) before the restyle.
            val followFlag = if (entity.followFlag == true) 2 else 1
            // A missing login id is sent as an empty string. The listener decides what to do with
            // it.
            val loginUserId = PetCircleUtils.userId(itemView.context) ?: ""
            // The status update callback is invoked before restyling, so `setStatusSytle` reads
            // the new `followFlag`.
            uiCommentListener?.follow(loginUserId, entity.sendUserId.toString(), followFlag, position ?: 0) { _, updateStatus ->
                updateStatus?.invoke()
                setStatusSytle(entity)
            }
        }

        //删除icon点击事件
        itemView.findViewById<ImageView>(R.id.iv_option)?.setNoDoubleClickListener {
            uiCommentListener?.deletePosts(entity.id, position ?: 0)
        }

        //周数
        itemView.findViewById<TextView>(R.id.tvTagWeak).visibility = if (entity.userFeedCatInfo?.continuousFeedWeeks == null) View.GONE else View.VISIBLE
        // With no week count, the tag is GONE and its text becomes null.
        itemView.findViewById<TextView>(R.id.tvTagWeak).text = entity.userFeedCatInfo?.continuousFeedWeeks?.toString()

        // Read once and compared with `sendUserId` to tell the user's own posts apart in the
        // branches below.
        val userId = PetCircleUtils.userId(itemView.context)
        // In these list types your own post shows the delete option and hides follow. Someone
        // else's post shows follow (styled by its flag) and hides the delete option.
        if (circleType == 5 || circleType == 14 || circleType == 6 || circleType == 8 || circleType == 9) {
            if (entity.sendUserId == userId) {
                //自己
                itemView.findViewById<LinearLayout>(R.id.ll_fllow).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.iv_option).visibility = View.VISIBLE
            } else {
                //别人
                itemView.findViewById<LinearLayout>(R.id.ll_fllow).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_option).visibility = View.GONE
                setStatusSytle(entity)
            }
        } else if (circleType == 7) {
            // List type 7 never offers follow. Only the user's own posts get the option icon.
            itemView.findViewById<LinearLayout>(R.id.ll_fllow).visibility = View.GONE
            if (entity.sendUserId  == userId) {
                itemView.findViewById<ImageView>(R.id.iv_option).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_option).visibility = View.GONE
            }
        } else {
            // Any other list type shows neither button.
            itemView.findViewById<LinearLayout>(R.id.ll_fllow).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.iv_option).visibility = View.GONE
        }
    }

    /**
     * Followed authors get the whole follow block hidden, with activated state and the followed
     * label set. Unfollowed ones get everything visible and deactivated.
     */
    private fun setStatusSytle(entity: PetCircleFeedListRecord) {
        // `followFlag` is nullable, so only `true` counts as followed. Null falls to the follow
        // branch.
        if (entity.followFlag == true) {
            itemView.findViewById<LinearLayout>(R.id.ll_fllow).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_fllow).isActivated = true
            itemView.findViewById<ImageView>(R.id.iv_follow).isActivated = true
            itemView.findViewById<ImageView>(R.id.iv_follow).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_follow).isActivated = true
            itemView.findViewById<TextView>(R.id.tv_follow).text = "已关注"
        } else {
            //可以关注状态，不用关注， 需要关注，就变样式
            if (itemView.findViewById<LinearLayout>(R.id.ll_fllow).scaleX == 0F){
                // If the button was scaled to zero, it is restored to full size. Otherwise it
                // would stay invisible despite being set VISIBLE.
                itemView.findViewById<LinearLayout>(R.id.ll_fllow).scaleX = 1F
                itemView.findViewById<LinearLayout>(R.id.ll_fllow).scaleY = 1F
            }
            itemView.findViewById<LinearLayout>(R.id.ll_fllow).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.ll_fllow).isActivated = false
            itemView.findViewById<ImageView>(R.id.iv_follow).isActivated = false
            itemView.findViewById<ImageView>(R.id.iv_follow).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_follow).isActivated = false
            itemView.findViewById<TextView>(R.id.tv_follow).text = "关注"
        }
    }


    /**
     * @description 点赞相关
     */
    open fun resolveStar(entity: PetCircleFeedListRecord) {
        //头像
        if (entity.preferInfo?.avatarList == null || entity.preferInfo?.avatarList?.isEmpty() == true){
            // The legacy like summary needs at least one avatar. With none, it stays hidden and no
            // count or click is set.
            itemView.findViewById<ConstraintLayout>(R.id.layoutStar).visibility = View.GONE
        }else {
            itemView.findViewById<ConstraintLayout>(R.id.layoutStar).visibility = View.VISIBLE

            //最后点赞名字
            itemView.findViewById<TextView>(R.id.tv_star_nick_name).text = entity.preferInfo?.lastNickName ?: ""
            // Both the last liker's name and the count use a stroked paint to look bolder.
            val tvStarNickNamePaint = itemView.findViewById<TextView>(R.id.tv_star_nick_name).paint
            setTextFontWeight(tvStarNickNamePaint)

            //更多点赞
            val morePrefers = (entity.preferCount ?: 0) - 1  //最后点赞的名字算其中一个，所以-1
            // Worked numbers: preferCount 5 gives 4, which shows the "other 4 users" text. A count
            // of 1 gives 0, which hides it. A count of 0 or null gives -1, which also hides it.
            if (morePrefers == 0L) {
                itemView.findViewById<TextView>(R.id.tv_add_text).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvStarCount).visibility = View.GONE
            } else if (morePrefers > 0L) {
                itemView.findViewById<TextView>(R.id.tv_add_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvStarCount).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvStarCount).text = "其他${PetCircleUtils.getFormatCount(morePrefers)}位用户"
                val paint = itemView.findViewById<TextView>(R.id.tvStarCount).paint
                setTextFontWeight(paint)
            } else {
                itemView.findViewById<TextView>(R.id.tv_add_text).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvStarCount).visibility = View.GONE
            }

            // Rebuilds the avatar strip each time, so the strip matches the current post's
            // avatars.
            applyStarPhotos(entity)

            itemView.findViewById<ConstraintLayout>(R.id.layoutStar).setNoDoubleClickListener {
                showLikeDialog(entity)
            }
        }
    }

    /**
     * A 0.6px stroke with FILL_AND_STROKE thickens the glyphs. It changes the TextView's own
     * paint, so the effect lasts for that view.
     */
    private fun setTextFontWeight(textPaint: TextPaint) {
        textPaint.strokeWidth = 0.6f
        textPaint.style = Paint.Style.FILL_AND_STROKE
    }

    /**
     * Hides the legacy like view for a null or empty prefer list. Otherwise it passes the source,
     * feed id, like icon, list and count.
     */
    private fun applyLikeView(entity: PetCircleFeedListRecord) {
        if (entity.feedPreferList == null || entity.feedPreferList?.isEmpty() == true) {
            itemView.findViewById<LikeTextView>(R.id.tv_like_view).visibility = View.GONE
        } else {
            itemView.findViewById<LikeTextView>(R.id.tv_like_view).visibility = View.VISIBLE
            itemView.findViewById<LikeTextView>(R.id.tv_like_view).setAdSource(adSource)
            itemView.findViewById<LikeTextView>(R.id.tv_like_view).setFeedId(entity.id)
            itemView.findViewById<LikeTextView>(R.id.tv_like_view).setLikeInfo(ContextCompat.getDrawable(itemView.context, R.drawable.pet_circle_like_icon), entity.feedPreferList, entity.preferCount ?: 0)
        }
    }

    /**
     * Draws up to three overlapping round avatars into `layoutStarPhotos`.
     */
    private fun applyStarPhotos(entity: PetCircleFeedListRecord) {
        // Old children are removed first. Because the holder is reused, skipping this would keep
        // adding avatars row after row.
        itemView.findViewById<LinearLayout>(R.id.layoutStarPhotos).removeAllViews()
        val context = itemView.context ?: return
        val d2px17 = dip2px(context, 17.0)
        val d2px5 = dip2px(context, 5.0)
        val avatarList = entity.preferInfo?.avatarList
        val loopLen = minOf(3, avatarList?.size?:0) // 最多3个。
        // Null entries are skipped, so the strip can hold fewer than `loopLen` views.
        for (i in 0 until loopLen) {
            // Example: with five avatars, three are drawn, 17dp each, with the second and third
            // pulled left by 5dp. The strip is then 17 + 12 + 12 = 41dp wide.
            avatarList?.get(i)?.let {
                val roundedImageView = RoundedImageView(context)
                val params = LinearLayout.LayoutParams(d2px17, d2px17)
                if (i != 0) {
                    params.leftMargin = -d2px5 // 靠近
                }
                roundedImageView.layoutParams = params
                roundedImageView.borderColor = Color.WHITE
                roundedImageView.borderWidth = 3f
                roundedImageView.cornerRadius = d2px17.toFloat() // 这里是圆角半径
                roundedImageView.translationZ = (-i).toFloat() // 后面的头像叠在下层

                Glide.with(context)
                    .load(it)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.pet_circle_default_photo)
                    .error(R.drawable.pet_circle_default_photo)
                    .into(roundedImageView)
                itemView.findViewById<LinearLayout>(R.id.layoutStarPhotos).addView(roundedImageView)
            }
        }
    }


    /**
     * Fills the cat house row, the legacy like and comment counters, the share button and up to
     * two hot comments, and wires their clicks.
     */
    open fun resolveComment(entity: PetCircleFeedListRecord) {
        //猫舍名称
        if (entity.catHouseName != null && entity.catHouseId != null) {
            // The row only shows when both the name and the id are non-null.
            itemView.findViewById<LinearLayout>(R.id.ll_cat_house_name).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvCatHouseName).text = entity.catHouseName
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_cat_house_name).visibility = View.GONE
        }
        //猫舍点击事件
        itemView.findViewById<LinearLayout>(R.id.ll_cat_house_name).setOnClickListener {
            //点击埋点
            PetRecTraceManager.getRecTraceManager(adSource)?.catHouseClickTrack(entity.id?:"", entity.catHouseId?:"", entity.extra_info?:"")
            // The click listener is set even when the row is hidden. With a null id it only tracks
            // and does not navigate.
            entity.catHouseId?.let {
                PetCircleUIHelper.jumpCatHousePage(itemView.context, it, adSource)
            }
        }

        //点击评论
        val commentClickList = arrayOf<View>(itemView.findViewById<ImageView>(R.id.imgCommand), itemView.findViewById<TextView>(R.id.tv_comment_num))
        // The comment icon, its count and the hot-comment block all open the same comment panel
        // through `showCommentDialog`.
        PetCircleUtils.mergeClick(*commentClickList) {
            showCommentDialog(entity)
        }

        //热门评论
        itemView.findViewById<LinearLayout>(R.id.ll_hot_comment).clickWithTrigger {
            showCommentDialog(entity)
        }

        // Same selected-state rule as the V2 bar: this icon state decides whether the next click
        // stars or unstars.
        itemView.findViewById<ImageView>(R.id.imgStar).isSelected = entity.prefer == 1
        val preferCount = entity.preferCount ?: 0
        // For zero or null counts a placeholder view replaces the number. Positive counts swap
        // them back, so recycled rows do not show stale counts.
        if (preferCount > 0) {
            itemView.findViewById<View>(R.id.view_star).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_star_num).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_star_num).text = entity.preferCount?.let { PetCircleUtils.getFormatCount(it) }
        } else {
            itemView.findViewById<View>(R.id.view_star).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_star_num).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_star_num).text = ""
        }

        val commentCount = entity.commentCount ?: 0
        if (commentCount > 0) {
            itemView.findViewById<View>(R.id.view_comment).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_comment_num).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_comment_num).text = entity.commentCount?.let { PetCircleUtils.getFormatCount(it) }
        } else {
            itemView.findViewById<View>(R.id.view_comment).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_comment_num).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_comment_num).text = ""
        }
        //点击点赞
        val starClickList = arrayOf<View>(itemView.findViewById<ImageView>(R.id.imgStar), itemView.findViewById<TextView>(R.id.tv_star_num))
        PetCircleUtils.mergeClick(*starClickList) {
            // Reads the legacy icon's state. The V2 handler reads its own icon, so each bar acts
            // on what it displays.
            val imgStarSelected = itemView.findViewById<ImageView>(R.id.imgStar).isSelected
            if (imgStarSelected) {
                uiCommentListener?.unStarPosts(entity.id, entity.sendUserId, position ?: 0) {
                    likeTrack(entity, "unprefer")
                }
            } else {
                uiCommentListener?.starPosts(entity.id, entity.sendUserId, position ?: 0) {
                    likeTrack(entity, "prefer")
                }
            }

        }
        //点击分享
        itemView.findViewById<ImageView>(R.id.imgShare).setNoDoubleClickListener {
            doShare(entity)
        }

        //热门评论
        val commentList = entity.feedCommentList
        // The block is hidden when the comment list is empty.
        if (commentList?.isEmpty() == true) {
            itemView.findViewById<LinearLayout>(R.id.ll_hot_comment).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_hot_comment).visibility = View.VISIBLE
            // Both lines are hidden before filling, so a post with one comment does not show a
            // second line left from a recycled row.
            itemView.findViewById<TextView>(R.id.tv_comment0).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_comment1).visibility = View.GONE
            // Only the first two comments are shown. Each is rendered as a styled "name：content"
            // line.
            commentList?.take(2)?.forEachIndexed { index, feedCommentList ->
                if (index == 0) {
                    itemView.findViewById<TextView>(R.id.tv_comment0).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_comment0).text = setCommentSpannerBuilder(feedCommentList.userName ?: "", feedCommentList.content ?: "")
                } else if (index == 1) {
                    itemView.findViewById<TextView>(R.id.tv_comment1).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_comment1).text = setCommentSpannerBuilder(feedCommentList.userName ?: "", feedCommentList.content ?: "")
                }
            }
            // The total uses `commentCount`, not the size of the preview list, so it can exceed
            // two.
            val formatComment = entity.commentCount?.run { PetCircleUtils.getFormatCount(this) }
            itemView.findViewById<TextView>(R.id.tv_total_comment).text = "共${formatComment}条评论"
        }
    }

    /**
     * The share click is tracked first. The share itself needs a live activity and a login.
     */
    private fun doShare(entity: PetCircleFeedListRecord) {
        //帖子分享埋点
        val userid = PetCircleUtils.userId(itemView.context)
        val isMyselfPage = targetUserid == userid

        PetRecTraceManager.getRecTraceManager(adSource)?.circleShareClickTrack(entity.id?:"", entity.extra_info?:"", PetCircleUtils.getViewType(circleType, isMyselfPage), mBelongTopIdId?:"", topicTabType, PetCircleUtils.getTopicIdList(entity))
        // The activity comes through a weak reference held by the fragment. If it has been
        // collected, nothing is shared after the tracking call.
        PetCircleFragment.getActivity()?.get()?.let { context ->
            PetCircleUIHelper.checkUserLogin(context) {
                DoShareAction(entity, this, context).invoke()
            }
        }
    }

    /**
     * Builds "nickname：content". Only the nickname and the full-width colon get the gray color and
     * the stroke.
     */
    private fun setCommentSpannerBuilder(nickName: String, content: String) : SpannableStringBuilder{
        // Trailing newlines are removed so the one-line preview does not end in blank lines.
        val str = filterLastStr(content)
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(nickName)
        spannableStringBuilder.append("：")
        // Spans are set before the content is appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // appended text from inheriting them. For "Tom", length is 4 and the span covers 0..4.
        val length = spannableStringBuilder.length
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(StrokeSpan(0.6f), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(str)
        return spannableStringBuilder
    }

    /**
     * Removes one trailing "\n" per call and recurses until none is left: "hi\n\n" becomes "hi".
     * An empty string is returned as is. Only "\n" is removed, so "hi\r\n" becomes "hi\r".
     */
    private fun filterLastStr(content: String):String{
        return if(content.isNotEmpty() && content[content.length-1].toString().equals("\n")){
            filterLastStr(content.replaceRange(content.length - 1, content.length, ""))
        }else{
            content
        }
    }

    /**
     * Same pattern as the avatar click: topic-type tracking is tried first, and the generic
     * comment event is sent only on an explicit `false`.
     */
    private fun clickCommentTrack(entity: PetCircleFeedListRecord){
        val res = PetRecTraceManager.getRecTraceManager(adSource)?.clickTopicTypeTrack("miaowa_app_topicpage_content_click_comment", entity.id, mBelongTopIdId, circleType)
        if(res == false){
            // List types 5 and 6 map to the friends page, 7 to the mine page, and any other type
            // to an empty page name.
            val curPage = when (circleType) {
                5, 6 -> "miaowa_app_friends"
                7 -> "app_miaowa_mine"
                else -> {
                    ""
                }
            }
            PetRecTraceManager.getRecTraceManager(adSource)?.circleCommentClickTrack(entity.id.toString(), PetCircleUtils.getCliSource(circleType), curPage, entity.extra_info?:"")
        }
    }

    /**
     * 说明：点赞埋点
     */
    fun likeTrack(entity: PetCircleFeedListRecord, isLike: String) {
        // Tracking needs the context to read the login id, so the call is skipped without one.
        if (itemView.context == null) return
        val userid = PetCircleUtils.userId(itemView.context)
        val isMyselfPage = targetUserid == userid
        PetRecTraceManager.getRecTraceManager(adSource)?.circleStarClickTrack(entity.id.toString(), PetCircleUtils.getViewType(circleType, isMyselfPage),isLike, entity.extra_info?:"", mBelongTopIdId?:"", PetCircleUtils.getTopicIdList(entity), topicTabType)
    }

    /**
     * Derived from `circleType` on each read: 9 gives "1", 8 gives "2", and all other types give
     * "0".
     */
    private val topicTabType: String
        get() = when(circleType){
                    9 -> {
                        "1"
                    }
                    8 -> {
                        "2"
                    }
                    else -> {
                        "0"
                    }
                }

    /**
     * Starts the stay-time clock. It sends the exposure event with no stay time and tracks the
     * challenge exposure, but only for a row that has been bound.
     */
    open fun onViewAttachedToWindow(holder: PetCircleViewHolder) {
        mEntity?.let {
            mStartTime = System.currentTimeMillis()
            // A null stay time goes out as the text "null" in the staytime field, because
            // `contentExposeTrack` calls `toString()` on it.
            contentExposeTrack(holder.layoutPosition,it, null)
            PetCircleHomeUbt.Expose.trackExposeChallenge(it)
            Logger.debug("PetCircleViewHolder 进入 -->${mEntity?.content}")
        }
    }

    /**
     * Sends the same exposure event on detach, now with the time on screen formatted in seconds.
     */
    open fun onDetachedFromWindow(holder: PetCircleViewHolder) {
        mEntity?.let {
            val endTime = System.currentTimeMillis()
            // Without a start time the subtraction uses 0, giving the full epoch time in
            // milliseconds.
            val stayTime = endTime - (mStartTime ?: 0)
            // Worked number: 1500 ms becomes 1.5f and is formatted "1.50" with the seconds unit
            // appended.
            val stayTimeStr = DecimalFormat("0.00").format(stayTime / 1000f) + "秒"
            contentExposeTrack(holder.layoutPosition, it, stayTimeStr)
            Logger.debug("PetCircleViewHolder 退出 -->${mEntity?.content}stayTime=${stayTimeStr}")
        }
    }

    /**
     * Only list type 7 sends these events. The event pair depends on whether the page belongs to
     * the logged-in user.
     */
    private fun contentExposeTrack(position: Int, entity: PetCircleFeedListRecord, stayTime: String?) {
        if (circleType == 7) {
            val loginUserId = PetCircleUtils.userId(itemView.context)
            val isMyselfPage = targetUserid == loginUserId
            if (isMyselfPage) {
                // Topic ids are serialized to a JSON array string so they fit the string map.
                PetUbt.trackExposeHash(PetExposeEvent("app_miaowa_mine_show", "app_miaowa_mine_friend_show"), hashMapOf("myqId" to entity.id.toString(), "topicId" to JSON.toJSONString(PetCircleUtils.getTopicIdList(entity)), "staytime" to stayTime.toString()))
            } else {
                //埋点
                PetUbt.trackExposeHash(PetExposeEvent("app_miaowa_mine_otherpage_show", "app_miaowa_mine_other_friend_show"), hashMapOf("myqId" to entity.id.toString(), "topicId" to JSON.toJSONString(PetCircleUtils.getTopicIdList(entity)), "staytime" to stayTime.toString()))
            }
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncation.
     * Example: 17dp at density 3.0 gives 51.5, which becomes 51.
     */
    protected fun dip2px(context: Context, dpValue: Double): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5).toInt()
    }

    /**
     * 说明：获取图片首图
     * @param entity 动态
     * @return 首图的url
     */
    fun getFirstImageUrl(entity: PetCircleFeedListRecord):String{
        // Returns an empty string when there are no pictures. Otherwise it returns the first
        // picture's URL as text.
        val pictureSize = entity.picture?.size?:0
        return if(pictureSize > 0){
            entity.picture?.get(0)?.url.toString()
        }else{
            ""
        }
    }

    /**
     * 说明：获取视频封面
     * @param entity 动态
     * @return 视频封面的url
     */
    fun getCoverUrl(entity: PetCircleFeedListRecord):String{
        // Returns an empty string when there are no videos. Otherwise it converts the first
        // video's URL, with an empty string when the conversion returns null.
        val videosSize = entity.videos?.size?:0
        return if(videosSize > 0){
            PetCircleUtils.convertPreVideoUrl(entity.videos?.get(0)?.url.toString()) ?: ""
        }else{
            ""
        }
    }

    /** The share source code of this list (see [PetCircleUtils.getCliSource]). */
    internal val covertSource: String
        get() = PetCircleUtils.getCliSource(circleType)

    /**
     * The tracking source for every trace-manager call in this class. List type 7 is split into
     * "my" and "other" pages by comparing the page owner with the logged-in user; types 8 and 9
     * are topic tabs; all others share the tab source.
     */
    internal val adSource: String
        get() = if (circleType == 7) {
            val loginUserId = PetCircleUtils.userId(itemView.context)
            val isMyselfPage = targetUserid == loginUserId
            if (isMyselfPage) {
                "miaowa_app_index_rec_moment_my"
            } else {
                "miaowa_app_index_rec_moment_its"
            }
        } else if (circleType == 8) {
            //话题详情页
            "miaowa_app_index_rec_moment_topic_new"
        } else if (circleType == 9){
            "miaowa_app_index_rec_moment_topic_hot"
        } else {
            "miaowa_app_index_rec_moment_tab"
        }

    /**
     * 说明：act外渠道
     */
    fun getCovertSource() = when(PetCircleUtils.getCliSource(circleType)) {
        "1" -> "4"
        "2" -> "5"
        "3" -> "6"
        else -> ""
    }

    /**
     * Stored only. It takes effect wherever a subclass reads `imgMaxWidth`.
     */
    fun setImageMaxWidth(maxWidth : Int){
        this.imgMaxWidth = maxWidth
    }

    /**
     * Must be set before `bind` to affect that bind, because the visibility rules, tracking names
     * and sources all read `circleType`.
     */
    fun setCricleType(type : Int){
        circleType = type
    }


    /**
     * Must be set before binding or tracking for the "my page" checks to compare against the right
     * user.
     */
    fun setTargetUserId(userId : String){
        targetUserid = userId
    }

    /**
     * A hook for subclasses. The base class holds nothing that needs releasing.
     */
    open fun release(holder: PetCircleViewHolder) {

    }

    /**
     * Stored in `mViewModel`. The base class does not read it again.
     */
    fun setViewModel(viewModel: ViewModel?){
        mViewModel = viewModel
    }

    /**
     * The topic id reported with like, share and topic-type tracking. Unset, it is sent as null or
     * an empty string.
     */
    fun setBelongTopId(topicId: String){
        mBelongTopIdId = topicId
    }

    companion object {
        /**
         * Always builds the base class. Subclass rows must be created through their own
         * constructors.
         */
        fun createViewHolder(itemView: View) : PetCircleViewHolder {
            return PetCircleViewHolder(itemView)
        }
    }

}
