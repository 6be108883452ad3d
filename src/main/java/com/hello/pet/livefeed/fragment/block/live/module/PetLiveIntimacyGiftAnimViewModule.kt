/*
 * Shows a queued intimacy-gain banner for a live room. Each intimacy message that reaches
 * resumeRefreshBlockData is appended to giftAnimList, and runAnim plays one message at a time.
 * runAnim fills the bonus rows, avatars, title, score and icon, then chains four AnimatorSets: the
 * outer card fades and slides in, then the bonus container does the same, then both slide up and
 * fade out together. When the outer exit ends, a show_intimacy false status goes to other modules
 * through notifyData, and the head of the queue, if any, starts the next run. realOnPause empties
 * the queue and cancels the stages in order.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.support.utils.PagUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.logger.Logger
import com.makeramen.roundedimageview.RoundedImageView

class PetLiveIntimacyGiftAnimViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {
    /**
     * Filled in realOnResume from fetchUserId, and only while it is still empty.
     */
    private var currentUserId: String? = null
    /**
     * Milliseconds for the fade and slide of each entry, and also for the fade of each exit.
     */
    private val enterAnimDuration: Long = 250
    /**
     * Milliseconds for the upward slide of each exit.
     */
    private val hideAnimDuration: Long = 250
    /**
     * The four sets are the stages of one run, in order: outer entry, bonus entry, bonus exit,
     * outer exit. A run counts as busy while any of them is running.
     */
    private var animatorSet: AnimatorSet? = null
    private var animatorSet2: AnimatorSet? = null
    var animatorSet3: AnimatorSet? = null
    var animatorSet4: AnimatorSet? = null
    private var giftTextCount: TextView? = null
    private var clIntimacy: ConstraintLayout? = null
    private var llIntimcayAddContainer: LinearLayout? = null
    private var llAvatarContainer: LinearLayout? = null
    private var ivLikeIcon: ImageView? = null
    private var tvIntimacyText: TextView? = null
    private var tvIntimacyScore: TextView? = null
    /**
     * FIFO queue of messages waiting to play; runAnim removes the message it starts, and the outer
     * exit takes index 0 next.
     */
    var giftAnimList = mutableListOf<BlockChatMessageItemData>()
    /**
     * True only while a stay animator from playInAnimator is running; the outer exit moves on to
     * the next message only when it is false.
     */
    private var isRunningStayAnim: Boolean? = false

    override fun initView() {
        super.initView()
        // Views are looked up once here, and every later use goes through ?., so a missing id
        // leaves that part of the banner untouched.
        clIntimacy = view.findViewById<ConstraintLayout>(R.id.cl_intimacy)
        llIntimcayAddContainer = view.findViewById<LinearLayout>(R.id.ll_intimacy_add_container)
        llAvatarContainer = view.findViewById<LinearLayout>(R.id.ll_avatar_container)
        ivLikeIcon = view.findViewById<ImageView>(R.id.iv_like_icon)
        tvIntimacyText = view.findViewById<TextView>(R.id.tv_intimacy_text)
        tvIntimacyScore = view.findViewById<TextView>(R.id.tv_intimacy_score)
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_intimacy_anim_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        giftTextCount?.apply {
            typeface = PagUtils.loadFont(this@PetLiveIntimacyGiftAnimViewModule.context)
        }
    }

    override fun fetchModuleName(): String {
        return PetLiveIntimacyGiftAnimViewModule::class.java.simpleName
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
    }


    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        // Nothing is queued or played once the hosting activity is gone.
        if (isDestroyActivity()) {
            return
        }
        if (dataType == PetRoomSubDataType.DATA_CHANGE_INTIMACY_MESSAGE) {
            if (data is BlockChatMessageItemData) {
                Logger.debugWithTag("礼物动画", "收到亲密度动画----${JSON.toJSONString(data)}")
                giftAnimList.add(data)
                // The message is queued, and a run that shows its data starts only when
                // none of the four sets is running; otherwise it waits in giftAnimList.
                if (animatorSet?.isRunning != true && animatorSet2?.isRunning != true && animatorSet3?.isRunning != true && animatorSet4?.isRunning != true) {
                    runAnim(data)
                }
            }
        }
    }

    /**
     * Sets the summary line: avatars, title, score with a leading plus, and the icon through Glide
     * when a context is present.
     */
    private fun setBottomBonuseData(bonuseMessage: BlockChatMessageItemData) {
        setAvatar(bonuseMessage)
        tvIntimacyText?.text = bonuseMessage.intimacyTitle
        tvIntimacyScore?.text = "+" + bonuseMessage.intimacyScore
        context?.let { context ->
            ivLikeIcon?.let {
                Glide.with(context).load(bonuseMessage.icon ?: "").into(it)
            }
        }
    }

    private fun setAvatar(bonuseMessage: BlockChatMessageItemData) {
        if (isDestroyActivity()) {
            return
        }
        llAvatarContainer?.removeAllViews()
        //动态添加个数
        for (i in 0 until (if (bonuseMessage.catAvatars?.size ?: 0 > 3) 3 else bonuseMessage.catAvatars?.size ?: 0)) {
            // A null entry is skipped without taking the next one, so it lowers the number of
            // images instead of being replaced.
            bonuseMessage.catAvatars?.get(i)?.let {
                val avatarWH = DpUtils.dp2px(14f)
                val leftMargin = DpUtils.dp2px(5f)
                val image = RoundedImageView(context)
                val layoutParams = LinearLayout.LayoutParams(
                    avatarWH,
                    avatarWH
                )
                // Every avatar after the first overlaps the previous one by 5dp through a negative
                // left margin.
                if (i != 0) {
                    layoutParams.leftMargin = -leftMargin
                }
                image.layoutParams = layoutParams
                image.cornerRadius = avatarWH.toFloat()
                // Later avatars get a higher Z, so each one is drawn over the one to its left
                // where they overlap.
                image.translationZ = i.toFloat()//Z轴TranslationZ大的显示在上面
                Glide.with(context).load(it).asBitmap().dontAnimate()
                    .placeholder(R.drawable.pet_circle_default_photo)
                    .error(R.drawable.pet_circle_default_photo)
                    .into(image)
                llAvatarContainer?.addView(image)
            }
        }

    }

    private fun setBonusData(bonuseMessage: BlockChatMessageItemData) {
        if (isDestroyActivity()) {
            return
        }
        // Old rows are removed first, so rows of the previous message never stay behind.
        llIntimcayAddContainer?.removeAllViews()
        // With no bonus entries the container is hidden; otherwise one inflated row per entry
        // shows its title and its score with a leading plus.
        if (bonuseMessage.bonusInfos.isNullOrEmpty()) {
            llIntimcayAddContainer?.visibility = View.GONE
        } else {
            bonuseMessage.bonusInfos?.forEach {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.pet_live_intimacy_add_item_layout, null)
                val tvBonusTitle: TextView = view.findViewById(R.id.tv_bonus_title)
                val tvBonusScore: TextView = view.findViewById(R.id.tv_bonus_score)
                tvBonusTitle.text = it.bonusTitle
                tvBonusScore.text = "+" + it.bonusScore
                llIntimcayAddContainer?.addView(view)
            }
        }
    }

    //判断页面是否存活的方法
    private fun isDestroyActivity(): Boolean {
        // A missing context counts as destroyed, and a context that is not an AppCompatActivity
        // always counts as alive.
        val ctx: Context = context ?: return true
        return when (ctx) {
            is AppCompatActivity -> ctx.isDestroyed
            else -> false
        }
    }

    override fun realOnResume() {
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = fetchUserId()
        }
    }

    //开始运行
    fun runAnim(data: BlockChatMessageItemData) {
        // Other modules are told the banner is showing before any view is filled.
        val petModuleData = PetModuleData()
        petModuleData.dataType = "show_intimacy_status"
        petModuleData.extraData = hashMapOf<String, Any>("show_intimacy" to true)
        notifyData(petModuleData)
        // Removes the first element equal to data, so the message now playing is no longer
        // waiting.
        giftAnimList.remove(data)
        setBonusData(data)
        setBottomBonuseData(data)
        // The module's root view is made visible here; the exit stages only fade and move the
        // inner views.
        view.visibility = View.VISIBLE
        //点赞进入
        animatorSet = AnimatorSet()
        clIntimacy?.let { parentView ->
            animatorSet?.let {
                // Outer entry: a 250ms slide and fade plus a 250ms stay, so the bonus container
                // starts about 500ms after the call.
                playInAnimator(parentView, 250, it) {
                    // Bonus entry: a 250ms slide and fade plus an 800ms stay, about 1050ms, after
                    // which both exit stages start.
                    animatorSet2 = AnimatorSet()
                    //根据加成项动态添加
                    llIntimcayAddContainer?.let { intimacyContent ->
                        animatorSet2?.let { subAnimatorSet ->
                            playInAnimator(
                                intimacyContent,
                                800,
                                subAnimatorSet
                            ) {
                                //执行退出动画
                                animatorSet3 = AnimatorSet()
                                // Both exit sets are started back to back and run side by side for
                                // 250ms; only the outer one carries the callback that continues
                                // the queue.
                                animatorSet3?.let { childOutSet ->
                                    playOutAnimation(intimacyContent, childOutSet)
                                }
                                animatorSet4 = AnimatorSet()
                                animatorSet4?.let { parentOutSet ->
                                    playOutAnimation(parentView, parentOutSet) {
                                        // 退出后播放队列中的下一条
                                        if (isRunningStayAnim == false) {
                                            // This branch runs only when no stay animator is
                                            // active; while the flag is true, neither the false
                                            // status is sent nor the next message started.
                                            val statusData = PetModuleData()
                                            statusData.dataType = "show_intimacy_status"
                                            statusData.extraData = hashMapOf<String, Any>("show_intimacy" to false)
                                            // The status is reset to false before runAnim sends
                                            // true again for a next message, if one waits.
                                            notifyData(statusData)
                                            // Index 0 holds the oldest waiting message, and its
                                            // own runAnim call removes it from the list.
                                            giftAnimList.getOrNull(0)?.let { next ->
                                                runAnim(next)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    private fun playInAnimator(
        it2: View,
        stayAnimDuration: Long,
        animatorSet: AnimatorSet,
        animationEnd: () -> Unit
    ) {
        it2.visibility = View.VISIBLE
        val alphaAnim =
            ObjectAnimator.ofFloat(it2, "alpha", 0f, 1f ).setDuration(enterAnimDuration)
        alphaAnim.interpolator = LinearInterpolator()
        // Keyframes 20, -10 and 0 pixels over 250ms: the view rises from 20px below, passes 10px
        // above its rest position and settles at rest, slowed by the decelerate curve.
        val enterAnim =
            ObjectAnimator.ofFloat(it2, "translationY", 20f, -10f, 0f)
                .setDuration(enterAnimDuration)
        enterAnim.interpolator = DecelerateInterpolator()
      // A 0 to 0 translation moves nothing; it only holds the view still for stayAnimDuration and
      // drives isRunningStayAnim through its listener.
      val stayAnim = ObjectAnimator.ofFloat(it2, "translationY", 0f, 0f)
            .setDuration(stayAnimDuration)
        stayAnim.addListener(object : PetAnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isRunningStayAnim = true
                Logger.debugWithTag("礼物动画", "设置true")
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isRunningStayAnim = false
                Logger.debugWithTag("礼物动画", "设置false")
                // The listener removes itself after an end or a cancel, so this animator changes
                // the flag for a single play only.
                stayAnim.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                isRunningStayAnim = false
                stayAnim.removeAllListeners()
            }


        })
        animatorSet.addListener(object : PetAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                //进入动画结束
                animatorSet.removeAllListeners()
                animationEnd()
            }

        })
        // Alpha has no ordering against the sequence, so it starts together with enterAnim; both
        // last 250ms, and then stayAnim follows.
        animatorSet.play(alphaAnim)
        animatorSet.playSequentially(enterAnim, stayAnim)
        animatorSet.start()
    }

    fun playOutAnimation(
        it2: View,
        animatorSet: AnimatorSet,
        endAnimator: () -> Unit = {}
    ) {
        // The exit slides from rest up to 20px above while alpha goes from 1 to 0, both started
        // together and both lasting 250ms.
        val enterAnim =
            ObjectAnimator.ofFloat(it2, "translationY", 0f, -20f).setDuration(hideAnimDuration)
        enterAnim.interpolator = LinearInterpolator()

        val alphaAnim =
            ObjectAnimator.ofFloat(it2, "alpha", 1f, 0f).setDuration(enterAnimDuration)
        alphaAnim.interpolator = LinearInterpolator()
        animatorSet.addListener(object : PetAnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                //退出动画结束
                animatorSet.removeAllListeners()
                // The default endAnimator does nothing, which is how the bonus exit is called.
                endAnimator()
            }

        })
        animatorSet.play(enterAnim)
        animatorSet.play(alphaAnim)

        animatorSet.start()

    }

    override fun realOnPause() {
        // The queue is cleared first. Cancelling a started set still runs its end listener, which
        // builds and starts the next stage; cancelling in stage order also reaches those new sets,
        // and the last one sends the false status with no next message to run.
        giftAnimList.clear()
        animatorSet?.cancel()
        animatorSet2?.cancel()
        animatorSet3?.cancel()
        animatorSet4?.cancel()
    }

    override fun onDestroyView() {

    }
}
