/*
 * Shows a banner for incoming gift and repeated-feed chat messages: it slides in from the left,
 * holds for three seconds, slides out, and then plays the next queued message.
 * resumeRefreshBlockData filters each message and handles it in one of three ways: it extends the
 * count of the banner on screen when the same user sends the same gift again, merges a repeat into
 * the last queued entry, or enqueues the message. runAnim fills the views and builds one
 * AnimatorSet, and that set's end listener pulls the next queue entry. giftAnimList, giftTypeMap,
 * currentGiftData, isRunningStayAnim and animStartTime are shared by these paths, and pausing
 * clears the queue and ends the running set.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.IdentityHashMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.support.utils.PagUtils
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.ads.ext.gone
import com.cytavel.publicbundle.logger.Logger
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glideMock.Glide
import org.libpag.PAGImageView

class PetLiveRewardGiftAnimViewModuleV2 @JvmOverloads constructor(
    container: ViewGroup, iPetFlowView: IPetFlowContext
) : PetBaseViewModule(container,iPetFlowView) {
    /**
     * The three phase lengths make a normal cycle of 4000 ms: 500 ms slide-in, 3000 ms hold, 500
     * ms slide-out.
     */
    private val enterAnimDuration = 500L

    private val stayAnimDuration = 3000L//展示时间

    private val hideAnimDuration = 500L

    private var clRewardUserLayout: ConstraintLayout? = null

    private var giftAnimBg: LinearLayout? = null

    private var giftTextCount: TextView? = null

    private var pagIntimacy:PAGImageView ?= null

    private var clLayoutChild:ConstraintLayout ?= null

    private var ivIntimacyLevel:ImageView ?= null

    /**
     * Set true as soon as a set starts and false when its hold phase ends or is cancelled; a
     * repeat of the current gift extends the banner only while this is true.
     */
    private var isRunningStayAnim: Boolean? = false

    /**
     * Messages waiting for the banner, where index 0 plays next; the viewer's own messages are
     * inserted at the front.
     */
    private var giftAnimList = mutableListOf<BlockChatMessageItemData>()

    /**
     * Keyed by object identity, so two messages whose fields compare equal still each keep their
     * own data type until played.
     */
    private val giftTypeMap = IdentityHashMap<BlockChatMessageItemData, PetRoomSubDataType>()

    /**
     * Message now on screen, set in runAnim and cleared when the set ends or on pause; a new
     * message continues it only if giftId and userId both match.
     */
    private var currentGiftData: BlockChatMessageItemData? = null

    /**
     * Filled on resume while empty and compared with each sender's userId to put the viewer's own
     * messages first.
     */
    private var currentUserId: String? = null

    /**
     * PAG URL chosen for a merged queued repeat; loadEndPag plays it once and then empties it.
     */
    private var loadBeforePagUrl = ""

    /**
     * Reset whenever runAnim starts a set; the repeat path compares the elapsed time with
     * enterAnimDuration to tell whether the slide-in is over.
     */
    private var animStartTime: Long = System.currentTimeMillis() //记录动画开始的时间;

    /**
     * Delayed slide-out used during a repeat streak; each new repeat removes the previous one
     * before posting, so at most one is pending.
     */
    private var tempRunnable: Runnable? = null

    override fun initView() {
        super.initView()
        clRewardUserLayout = view.findViewById<ConstraintLayout>(R.id.cl_reward_user_layout)
        giftAnimBg = view.findViewById<LinearLayout>(R.id.gift_anim_bg)
        giftTextCount = view.findViewById<TextView>(R.id.gift_count_tv)
        pagIntimacy = view.findViewById<PAGImageView>(R.id.pag_intimacy)
        clLayoutChild = view.findViewById<ConstraintLayout>(R.id.cl_layout_child)
        ivIntimacyLevel = view.findViewById<ImageView>(R.id.iv_intimacy_level)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        giftTextCount?.setTypeface(PagUtils.loadFont(context))
    }
    override fun onDestroyView() {

    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_continue_feed_anim_layout
    }

    override fun fetchModuleName(): String {
        return PetLiveRewardGiftAnimViewModuleV2::class.java.simpleName
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "change_anchor_live_big_full_window"){
            Logger.debugWithTag("设置动画背景取消","动画背景隐藏")
            giftAnimBg?.gone()
        }
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        if (isActivityDestroy){
            return
        }
        if ( dataType == PetRoomSubDataType.DATA_CHANGE_GIFT_MESSAGE
            ||dataType == PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE) {
            if (data != null && data is BlockChatMessageItemData){
                // Messages with liveRoomType 2 are shown only in the small-window style and are
                // dropped elsewhere before queueing.
                if (data.liveRoomType == 2){
                    if (isCatSmallWindowStyle !=true){
                        return
                    }
                }
                Logger.debugWithTag("礼物动画", "收到连续投喂动画----" + JSON.toJSONString(data))
                if (currentGiftData ==null || currentGiftData?.giftId != data.giftId || currentGiftData?.userId != data.userId){
                    Logger.debugWithTag("礼物动画","不是连续投喂--" + (currentGiftData == null))
                }else{
                    if (isRunningStayAnim == true){
                        clRewardUserLayout?.apply {
                            // The count comes from the banner's count, not from the message
                            // itself: a current count of 4 becomes 5 and the label reads "*5".
                            data.giftNum = (currentGiftData?.giftNum?:0) + 1
                            Logger.debugWithTag("礼物动画","连续执行--数量" + data.giftNum)
                            findViewById<TextView>(R.id.gift_count_tv)?.apply {
                                text = "*" + (data.giftNum?:1)
                            }
                            currentGiftData = data
                            // After the 500 ms slide-in, pausing the set freezes the hold so the
                            // set's own slide-out never plays; during the slide-in the set keeps
                            // running.
                            if (System.currentTimeMillis() - animStartTime > enterAnimDuration){
                                animatorSet?.pause()
                            }
                            if (tempRunnable != null){
                                this.removeCallbacks(tempRunnable)
                            }
                            // Slides from the hold offset 20 to minus the width (400 if the layout
                            // is gone). Ending the set then fires its end listener, which hides
                            // the banner and starts the next queued message.
                            tempRunnable = Runnable {
                                val tranX = clRewardUserLayout?.width ?:400
                                val animator = ObjectAnimator.ofFloat(clRewardUserLayout!!, "translationX", 20f, -tranX.toFloat())
                                    .setDuration(hideAnimDuration)
                                animator.interpolator = LinearInterpolator()
                                animator.addListener(object: AnimatorListenerAdapter(){
                                    override fun onAnimationEnd(animation: Animator) {
                                        animatorSet?.end()
                                        animator.removeListener(this)
                                    }
                                })
                                animator.start()
                            }
                            // Reposting on every repeat keeps the banner up for 3000 ms after the
                            // latest repeat.
                            postDelayed(tempRunnable,stayAnimDuration)


                            // Pops the count from 0 to 1.2 and back to 1 within 100 ms to mark the
                            // increase.
                            if (findViewById<TextView>(R.id.gift_count_tv) != null) {
                                ObjectAnimator.ofFloat(findViewById<TextView>(R.id.gift_count_tv),
                                    "scaleX", 0f, 1.2f, 1f).also {
                                    it.duration = 100L
                                    it.start()
                                }

                                ObjectAnimator.ofFloat(findViewById<TextView>(R.id.gift_count_tv),
                                    "scaleY", 0f, 1.2f, 1f).also {
                                    it.duration = 100L
                                    it.start()
                                }
                            }
                            if (dataType == PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE){
                                loadEndPag(data)
                            }
                            // The message is absorbed into the current banner and never queued.
                            return
                        }
                    }else{
                        Logger.debugWithTag("礼物动画","动画执行完了要重新计算了")
                    }
                }

                // For a repeat of the last queued entry, only that entry's count grows, with null
                // counted as 1 so it becomes 2. The incoming message is not queued, and the PAG
                // URL is picked from its own count and tail.
                if (giftAnimList.size > 0 && giftAnimList[giftAnimList.size - 1].giftId == data.giftId
                    && giftAnimList[giftAnimList.size -1].userId == data.userId){
                    giftAnimList[giftAnimList.size -1].giftNum = (giftAnimList[giftAnimList.size -1].giftNum?:1) + 1
                    loadBeforePagUrl(data)
                    return
                }

                if (currentUserId == data.userId){
                    giftAnimList.add(0,data)
                }else{
                    giftAnimList.add(data)
                }
                giftTypeMap[data] = dataType


                // Starts directly only when this message is alone in the queue and no set is
                // running; otherwise the running set's end listener chains to it.
                if (giftAnimList.size == 1 && animatorSet?.isRunning != true){
                    runAnim(dataType,data)
                }
            }
        }
    }

    /**
     * Finds the tail entry whose number equals the last digit of the count and stores its URL; for
     * example, 13 picks number 3 and 10 picks 0. If nothing matches, the stored URL is left as it
     * was; with duplicate numbers, the last one after sorting wins.
     */
    private fun loadBeforePagUrl(data: BlockChatMessageItemData?){
        if (data != null){
            if (data.tail != null && data.tail!!.size >1){
                data.tail!!.sortWith(compareBy { it.number })
            }
            val giftNum = (data.giftNum ?:0)%10
            data.tail?.forEach {
                if (it.number != null && it.number == giftNum){
                    loadBeforePagUrl = it.url?:""
                }
            }
        }

    }


    /**
     * For feed messages the background follows medal level: 1 to 3 and 4 or more get the two
     * intimacy backgrounds, while 0, missing or negative get the plain feed background. Every
     * other type uses the gift background.
     */
    private fun setBackground(dataType:PetRoomSubDataType, data: BlockChatMessageItemData) {
        when(dataType){
            PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE -> {
                val context = context?:return
                when (data.catMedal?.medalLevel ?: 0) {
                    in 1..3 -> {
                        clLayoutChild?.background = ContextCompat.getDrawable(context,R.drawable.pet_live_continue_feed_intimacy_gift_anim_bg)
                    }
                    in 4..Integer.MAX_VALUE -> {
                        clLayoutChild?.background = ContextCompat.getDrawable(context,R.drawable.pet_live_continue_feed_intimacy_gift_anim_bg2)
                    }
                    else -> {
                        clLayoutChild?.background = ContextCompat.getDrawable(context,R.drawable.pet_live_continue_feed_gift_anim_bg)
                    }
                }

            }
            PetRoomSubDataType.DATA_CHANGE_GIFT_MESSAGE -> {
                context?.apply {
                    clLayoutChild?.background = ContextCompat.getDrawable(this,R.drawable.pet_live_gift_user_anim_bg)
                }
            }
            else -> {
                context?.apply {
                    clLayoutChild?.background = ContextCompat.getDrawable(this,R.drawable.pet_live_gift_user_anim_bg)
                }
            }
        }
    }

    private fun setIntimacyLevel(data: BlockChatMessageItemData){
        context?.let { context ->
            ivIntimacyLevel?.apply {
                Glide.with(context)
                    .load(data.catMedal?.medalLevelImage)
                    .into(this)
            }
        }
    }

    override fun realOnResume() {
        // Fetches the user id only while it is empty, so later resumes reuse it.
        if (TextUtils.isEmpty(currentUserId)){
            currentUserId = fetchUserId()
        }
    }

    /**
     * The current banner cycle, replaced by each runAnim and read by the repeat path to pause or
     * end it.
     */
    var animatorSet: AnimatorSet? = null

    /**
     * 执行跑马灯动画效果
     */
    private fun runAnim(dataType:PetRoomSubDataType,data: BlockChatMessageItemData) {

        if (isActivityDestroy){
            return
        }

        setBackground(dataType, data)

        setIntimacyLevel(data)

        Logger.debugWithTag(
            "礼物动画",
            "当前的数据:${currentGiftData?.giftId}--${currentGiftData?.userId}---新的数据:${data.giftId}--${data.userId}---${isRunningStayAnim}"
        )
        // The views are filled before the animation is built, so the banner shows this message's
        // avatar, name, text, gift image and count from its first frame.
        clRewardUserLayout?.apply {
            Glide.with(clRewardUserLayout!!.context)
                .load(PetOssUtils.buildResizedImageUrl(data.avatar,50,50))
                .into(findViewById<RoundedImageView>(R.id.iv_reward_user_head))
            findViewById<TextView>(R.id.tv_reward_user_name)?.apply {
                text = data.nickname
            }
            findViewById<TextView>(R.id.tv_praise_text)?.apply {
                text = data.message
            }
            Glide.with(clRewardUserLayout!!.context)
                .load(data.giftImage)
                .into(findViewById<ImageView>(R.id.iv_anim_gift))
            Logger.debugWithTag("礼物动画","重新执行--数量" + data.giftNum)
            findViewById<TextView>(R.id.gift_count_tv)?.apply {
                text = "*" + (data.giftNum?.toString() ?:"1")
            }
        }

        // Ends any earlier set before the reference is replaced, so two sets never drive the same
        // view.
        animatorSet?.end()
        animatorSet = AnimatorSet()
        // Only a missing layout stops here; the width is the slide distance, so a 600 px layout
        // enters from -600.
        val layoutWidth = clRewardUserLayout?.width ?:return
        // 进
        val enterAlphaAnim =
            ObjectAnimator.ofFloat(clRewardUserLayout!!, "alpha", 0f, 1f).setDuration(enterAnimDuration).apply {
                interpolator =
                    LinearInterpolator()
            }

        // Overshoots to 40 and settles at 20, the same offset the hold keeps and the slide-out
        // starts from.
        val enterAnim = ObjectAnimator.ofFloat(clRewardUserLayout!!, "translationX", -layoutWidth.toFloat(), 40f, 20f)
            .setDuration(enterAnimDuration).apply {
                interpolator =
                    DecelerateInterpolator()
            }

        // The same start and end value moves nothing; it only fills 3000 ms so its start and end
        // callbacks mark the hold.
        val stayAnim = ObjectAnimator.ofFloat(clRewardUserLayout!!, "translationX", 20f, 20f)
            .setDuration(stayAnimDuration)

        stayAnim.addListener(object: PetAnimatorListener {

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isRunningStayAnim = true
                Logger.debugWithTag("礼物动画", "设置true")
                // For feed messages, the hold start plays the PAG effect chosen by the count.
                if (dataType == PetRoomSubDataType.DATA_CHANGE_REPETITION_FEED_MESSAGE){
                    data?.let {
                        loadEndPag(it)
                    }
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isRunningStayAnim = false
                Logger.debugWithTag("礼物动画","onAnimationEnd---设置false")
                // Listeners are removed once the hold finishes, so later callbacks on this
                // animator cannot reset the flag.
                stayAnim.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                stayAnim.removeAllListeners()
                isRunningStayAnim = false
                Logger.debugWithTag("礼物动画","onAnimationCancel---设置false")
            }
        })

        val hideAnim = ObjectAnimator.ofFloat(clRewardUserLayout!!, "translationX", 20f, -layoutWidth.toFloat())
            .setDuration(hideAnimDuration).apply {
                interpolator =
                    LinearInterpolator()
            }
        // When the whole set ends (normally, via end() from the repeat runnable, or on pause), the
        // banner and background hide and the PAG view becomes invisible. The queue head then plays
        // with its stored type, falling back to this run's type.
        animatorSet?.addListener(object: PetAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                clRewardUserLayout?.visibility = View.GONE
                giftAnimBg?.visibility = View.GONE
                animatorSet?.removeAllListeners()
                currentGiftData = null
                pagIntimacy?.visibility = View.INVISIBLE
                if (giftAnimList.size > 0 ){
                    runAnim(giftTypeMap[giftAnimList[0]] ?: dataType,giftAnimList[0])
                }
            }
        })
        animatorSet?.apply {
            // play and playSequentially both start at the set's start, so the fade-in overlaps the
            // 500 ms slide-in.
            play(enterAlphaAnim)
            playSequentially(enterAnim,stayAnim, hideAnim)
            clRewardUserLayout?.apply {
                visibility = View.VISIBLE
            }
            // The background strip is shown only outside the small-window style.
            if (isCatSmallWindowStyle != true){
                giftAnimBg?.visibility = View.VISIBLE
            }else{
                giftAnimBg?.visibility = View.GONE
            }

            currentGiftData = data
            start()
            // Set when the set starts rather than when the hold starts, so a repeat during the
            // slide-in also counts as a continuation.
            isRunningStayAnim = true
            animStartTime = System.currentTimeMillis()
            // The message leaves the queue and type map once it is on screen, so the end listener
            // reads the next entry as the head.
            giftAnimList.remove(data)
            giftTypeMap.remove(data)
        }

    }

    /**
     * Plays on pagIntimacy the tail effect whose number equals count mod 10; for example, a count
     * of 25 picks 5. return@forEach leaves only the current entry and the loop goes on. While
     * loadBeforePagUrl is non-empty, the first non-matching entry reached loads it and then
     * empties it.
     */
    private fun loadEndPag(data: BlockChatMessageItemData){
        if (data.tail != null && data.tail!!.size > 1){
            data.tail!!.sortBy { it.number }
        }
        val giftNum = (data.giftNum?:0) % 10
        data.tail?.forEach {
            if (it.number != null && it.number == giftNum){
                val url = it.url ?: ""
                PagUtils.loadPagView(url,pagIntimacy)
                loadBeforePagUrl = ""
                return@forEach
            }
            if (loadBeforePagUrl.isNotEmpty()){
                PagUtils.loadPagView(loadBeforePagUrl,pagIntimacy)
                loadBeforePagUrl = ""
            }

        }
    }

    override fun realOnPause() {
        // The queue is emptied before the set is ended, so the end listener hides the banner
        // without starting another message.
        giftAnimList.clear()
        giftTypeMap.clear()
        tempRunnable?.let { clRewardUserLayout?.removeCallbacks(it) }
        animatorSet?.end()
        currentGiftData = null

    }
}
