/*
 * Shows a VIP card entry only in host mode. setData stores the user info and calls
 * loadActiveInlet, which hides the view when there is no card or background, shows a static state
 * for status 3, and otherwise fills a styled title and subtitle and loads a PAG background. When
 * that background reports state 1, starActiveAnimation wires click and exposure tracking and,
 * after 500 ms, starts a self-restarting AnimatorSet: flip in, hold, flip out, hold. A one-time
 * finger guide can pause that loop partway through, and release cancels it, which resets rotation
 * and clears animatorSet.
 */
package com.pet.virtual.main.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.utils.PagUtils
import com.hello.pet.support.utils.PetPayUtils
import com.hello.pet.support.utils.PetWebStart
import com.hello.pet.support.utils.setThrottledClick
import com.hello.pet.support.widget.SupportStrokeSpan
import com.cytavel.easy.expose.ExposureConstraintLayout
import com.cytavel.easy.expose.IExposureCallback
import com.cytavel.publicbundle.sp.SPHandle
import com.pet.virtual.main.PetUserCenterFragment
import com.pet.virtual.main.service.model.PetUserInfo
import com.pet.virtual.main.utils.PetVirtualUbtUtil
import org.libpag.PAGImageView

class PetActiveView constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    init {
        // Inflates the layout into this view, so every findViewById below looks up children of
        // that layout.
        LayoutInflater.from(context).inflate(R.layout.pet_activite_inlet, this)
    }

    private var userInfo: PetUserInfo? = null

    // 手指引导动画
    private var mFingerPagView: PAGImageView? = null
    private var isHostMode = false
    private var isRunningStayAnim: Boolean? = false

    /**
     * The fields must be assigned before loadActiveInlet runs, because it reads all three. Each
     * call re-evaluates the entry from the new data.
     */
    fun setData(userInfo: PetUserInfo?, isHostMode: Boolean, fingerPagView: PAGImageView?) {
        this.userInfo = userInfo
        this.isHostMode = isHostMode
        mFingerPagView = fingerPagView
        loadActiveInlet()
    }

    /**
     * Refreshed 1000 ms after the pay dialog reports a successful result.
     */
    var userRootView:PetUserCenterFragment? = null

    private fun loadActiveInlet() {
        // Outside host mode nothing changes, so the current visibility and any running loop are
        // kept.
        if (!isHostMode) return

        val vipCard = userInfo?.vipCard
        // Cancelling the set fires its cancel listener, which resets rotationY and nulls
        // animatorSet so a later load can start a fresh loop.
        if (vipCard == null || vipCard.background.isNullOrEmpty()) {
            animatorSet?.cancel()
            visibility = View.GONE
            return
        }
        //状态为3 取消动画效果
        if (vipCard.status == 3) {
            animatorSet?.cancel()
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price_desc).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
            setThrottledClick(
                block = {
                    userInfo?.vipCard?.jumpLink?.let { link ->
                        PetWebStart.openPageNoLocation(
                            it.context,
                            link
                        )
                    }
                    PetVirtualUbtUtil.cardExpireTrackClickTrack()
                }
            )
            // No state callback is passed, so the flip loop never starts for status 3.
            PagUtils.loadPagView(
                vipCard.background ?: "",
                findViewById(R.id.pag_active_inlet),
                -1
            )
            PetVirtualUbtUtil.cardExpireTrackExpose()
            return

        }
        findViewById<TextView>(R.id.tv_price_desc).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_sub_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_price_desc).text =
            setCustomTitle(vipCard.title ?: "")
        findViewById<TextView>(R.id.tv_sub_title).text = vipCard.subTitle ?: ""

        // Pauses any PAG already playing before the background is reloaded.
        findViewById<PAGImageView>(R.id.pag_active_inlet)?.pause()

        // Only state 1 starts the animation; other states leave the view as it is.
        PagUtils.loadPagView(
            vipCard.background ?: "",
            findViewById(R.id.pag_active_inlet)
        ) { state ->
            if (state == 1) {
                starActiveAnimation()
            }
        }
    }

    /**
     * Removes every bracket to form the visible text, gives each bracketed segment a 16dp size,
     * then strokes the whole text. Example: "Get [30] days" becomes "Get 30 days", key "30" is
     * found at index 4, and the size span covers 4..6.
     */
    fun setCustomTitle(title: String): SpannableStringBuilder {
        val contentText =
            title.replace("[", "").replace("]", "")
        var patternStr = "\\[(.*?)\\]"
        val pattern = patternStr.toRegex()
        val matchers = pattern.findAll(title)
        var sp: SpannableStringBuilder? = null
        for (result in matchers) {
            // Each pass copies the previous builder, so spans added earlier are kept.
            sp = if (sp == null) {
                SpannableStringBuilder(contentText)
            } else {
                SpannableStringBuilder(sp)
            }
            val key = result.groupValues[1]
            val keyStart = contentText.indexOf(key)
            sp.setSpan(
                AbsoluteSizeSpan(16, true),
                keyStart,
                keyStart + key.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // With no bracketed segment, a plain builder is used so the stroke still applies. An empty
        // title yields an empty 0..0 span.
        val spanText = sp ?: SpannableStringBuilder(contentText)
        spanText.setSpan(
            SupportStrokeSpan(0.6f),
            0,
            contentText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanText
    }

    /**
     * Status 0 opens the pay dialog, but only when the context is an Activity. Any other status
     * opens jumpLink with sourceType=3 appended. The click is tracked after either branch.
     */
    private fun starActiveAnimation() {
        exposeTrack()
        setThrottledClick(block = {
            if (userInfo?.vipCard?.status == 0) {
                (context as? Activity)?.let {
                    val paramsMap = HashMap<String, String>()
                    //source 埋点来源
                    paramsMap["source"] = "3"
                    PetPayUtils.showCardDialog(it, paramsMap, object : PetPayCardDialog.OnDialogListener {
                        override fun onResultCallback(state: Int?, message: String?) {
                            // Only result state 0 triggers the delayed refresh of the user center.
                            if (state == 0) {
                                postDelayed({ userRootView?.refreshData() }, 1000)
                            }
                        }
                    })
                }
            } else {
                PetWebStart.openPageNoLocation(it.context, "${userInfo?.vipCard?.jumpLink}?sourceType=3")
            }
            clickTrack()
        })
        // The null check stops a repeated PAG callback from starting a second loop while one
        // already exists.
        postDelayed({
            if (animatorSet == null) {
                looperActiveAnimation(false)
            }
        }, 500)
    }

    /**
     * The exposure event is chosen by the card status at the moment of exposure, not at
     * registration.
     */
    private fun exposeTrack() {
        findViewById<ExposureConstraintLayout>(R.id.expose_layout).setExposureCallback(object :
            IExposureCallback {
            override fun show(exposeTime: Int) {
                if (userInfo?.vipCard?.status == 0) {
                    PetVirtualUbtUtil.activeTrackExpose()
                } else {
                    PetVirtualUbtUtil.buyActiveTrackExpose()
                }
            }
        })
    }

    private fun clickTrack() {
        if (userInfo?.vipCard?.status == 0) {
            PetVirtualUbtUtil.activeClickTrack()
        } else {
            PetVirtualUbtUtil.buyActiveClickTrack()
        }
    }

    /**
     * Non-null while a loop cycle exists. It is cleared only by the set's cancel listener.
     */
    internal var animatorSet: AnimatorSet? = null

    /**
     * isLoop is true on each restart. For status 1 the background PAG is reloaded every cycle, and
     * a new AnimatorSet is built on every call.
     */
    private fun looperActiveAnimation(isLoop: Boolean) {
        if (isLoop) {
            if (userInfo?.vipCard?.status == 1) {
                PagUtils.loadPagView(
                    userInfo?.vipCard?.background ?: "",
                    findViewById(R.id.pag_active_inlet)
                )
            }
        }
        animatorSet = AnimatorSet()
        // 显示入口
        val activeView1 = ObjectAnimator.ofFloat(this, View.ROTATION_Y, -90f, 0f)
        activeView1.duration = 400
        activeView1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                activeView1.removeListener(this)
            }

            override fun onAnimationCancel(animation: Animator) {
                activeView1.removeListener(this)
            }
        })
        // 暂停显示入口
        val stayAnimation = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 1f)
        // The flag defaults to false when it is unset or the context is null.
        val showFinger = context?.let { SPHandle.getDefault(it).getBooleanOrDefault("showFingerKey",false) }?:false
        // For status 0, the hold is 400 ms until the finger guide has been shown, so the guide
        // appears quickly, and 3000 ms afterwards. Every other status holds for 3000 ms.
        if (userInfo?.vipCard?.status == 0) {
            if (showFinger) {
                stayAnimation.duration = 3000
            } else {
                stayAnimation.duration = 400
            }
        } else {
            stayAnimation.duration = 3000
        }
        stayAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                isRunningStayAnim = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isRunningStayAnim = false
                stayAnimation.removeAllListeners()
                // The finger guide is limited to status 0 and plays once. The flag is written
                // before playback, so the next cycle reads true and uses the 3000 ms hold.
                if (userInfo?.vipCard?.status != 0) {
                    return
                }
                context?.let {
                    if (!showFinger) {
                        SPHandle.getDefault(it)
                            .putBoolean2("showFingerKey", true)
                        // The set stays paused while the guide plays. When the guide's PAG reports
                        // state 0, the guide is hidden and the set resumes 1500 ms later.
                        animatorSet?.pause()
                        mFingerPagView?.visibility = View.VISIBLE
                        PagUtils.loadPagView("https://assets.example/resource/pet_active_finger3.pag", mFingerPagView) { state ->
                            if (state == 0) {
                                mFingerPagView?.visibility = View.GONE
                                postDelayed({
                                    animatorSet?.resume()
                                }, 1500)
                            }
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                isRunningStayAnim = false
                stayAnimation.removeAllListeners()
            }
        })
        // 隐藏入口
        val animator3 = ObjectAnimator.ofFloat(this, View.ROTATION_Y, 0f, -90f)
        animator3.duration = 500
        animator3.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animator3.removeListener(this)
            }

            override fun onAnimationCancel(animation: Animator) {
                animator3.removeListener(this)
            }
        })
        // 暂停不显示
        val stayAnimation2 = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 1f)
        stayAnimation2.duration = 3000
        stayAnimation2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                isRunningStayAnim = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isRunningStayAnim = false
                stayAnimation2.removeListener(this)
            }

            override fun onAnimationCancel(animation: Animator) {
                isRunningStayAnim = false
                stayAnimation2.removeListener(this)
            }
        })

        // On normal end, the loop rebuilds itself. One cycle takes 400 + hold + 500 + 3000 ms, for
        // example 6900 ms with a 3000 ms hold.
        animatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animatorSet?.removeListener(this)
                looperActiveAnimation(true)
            }

            override fun onAnimationCancel(animation: Animator) {
                animatorSet?.removeListener(this)
                // Returns the view to facing front so a cancel partway through the flip does not
                // leave it skewed.
                rotationY = 0f
                animatorSet = null
            }
        })
        animatorSet?.apply {
            playSequentially(activeView1, stayAnimation, animator3, stayAnimation2)
            start()
        }
    }

    /**
     * Cancelling triggers the cancel listener above, which stops the loop and nulls animatorSet.
     */
    fun release() {
        animatorSet?.cancel()
    }
}
