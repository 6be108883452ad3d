/*
 * Shows a coin popup built from a BlockChatMessageItemData passed as a serializable intent extra.
 * onCreate fills the texts, plays a Lottie animation from the item's URL, spins a background image
 * forever, starts a remote sound and scales the dialog in; once that finishes, the coin count
 * counts up. The confirm button logs a click, broadcasts "FEED_BACK_COIN_RESULT" with the item's
 * vipStatus and finishes. Cancel logs a close and finishes. feedScene and status are set from the
 * same item and feed all three tracking calls, while mediaPlayer and rotateAnimator are kept only
 * so onDestroy can release them.
 */
package com.hello.pet.livefeed.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.ads.ext.clickWithTrigger
import com.umeng.pagesdk.PageManger

class PetFeedBackCoinActivity : AppCompatActivity() {
    /**
     * Created once in prepareSound and released and cleared in onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Held because the rotation repeats forever; onDestroy cancels it through this reference.
     */
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Set with toString() on a nullable value, so a missing item or field stores the text "null",
     * not null.
     */
    private var feedScene: String? = null
    private var status: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pet_feed_back_icon)
        val coinPopup =
            try {
                // A missing extra gives null, which this nullable cast accepts, so every text
                // falls back to "". An extra of another type throws here instead, and the popup
                // closes.
                intent?.getSerializableExtra(KEY_FEED_RETURN_ICON) as BlockChatMessageItemData?
            } catch (e: Exception) {
                finish()
                PageManger.onTracePageEnd(this, "onCreate", true)
                // Returning skips the rest of setup; the end trace just above keeps the onCreate
                // begin/end pair balanced.
                return
            }
        feedScene = coinPopup?.feedScene.toString()
        status = coinPopup?.status.toString()
        findViewById<TextView>(R.id.tv_main_title)?.text = coinPopup?.title ?: ""
        findViewById<TextView>(R.id.tv_scene)?.text = coinPopup?.scene ?: ""
        findViewById<TextView>(R.id.tv_unit)?.text = coinPopup?.unit ?: ""
        findViewById<TextView>(R.id.tv_give)?.text = coinPopup?.confirmButton ?: ""
        findViewById<TextView>(R.id.tv_cancel)?.text = coinPopup?.cancelButton ?: ""
        // Kept hidden until the scale-in listener's onAnimationStart shows it, so the dialog never
        // appears at full size before the animation.
        findViewById<ConstraintLayout>(R.id.cl_layout)?.visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lottie_view)?.setAnimationFromUrl(coinPopup?.url ?: "")
        // With a repeat count of 0 the Lottie animation plays once.
        findViewById<LottieAnimationView>(R.id.lottie_view)?.repeatCount = 0
        findViewById<LottieAnimationView>(R.id.lottie_view)?.playAnimation()
        // 加载转圈的背景 PNG
        if (findViewById<ImageView>(R.id.iv_box_bg) != null) {
            val url =
                "https://static.example/resource/pet/4SAbJ_pet_feed_back_icon_bg.png"
            Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_box_bg))
            // 添加转圈动画
            val rotateAni =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_box_bg), "rotation", 0f, 360f)
            // One full turn every 5000 ms, which is 72 degrees per second.
            rotateAni.duration = 5000 // 动画时长
            rotateAni.repeatCount = ObjectAnimator.INFINITE // 无限循环
            rotateAni.interpolator = LinearInterpolator() // 线性插值器（匀速）
            rotateAni.start()
            rotateAnimator = rotateAni
        }
        // 音效
        prepareSound()

        // 弹出框动画
        if (findViewById<ConstraintLayout>(R.id.cl_layout) != null) {
            // Both axes go 0 → 1.2 → 1 over the shared 250 ms, so the dialog overshoots slightly
            // and then settles.
            val alphaAnim =
                ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_layout), "scaleX", 0f, 1.2f, 1f)
            val yAni =
                ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_layout), "scaleY", 0f, 1.2f, 1f)
            val set = AnimatorSet()
            set.playTogether(alphaAnim, yAni)
            set.duration = 250
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    findViewById<ConstraintLayout>(R.id.cl_layout)?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Drops this listener after the first end, so the count-up runs once per set.
                    set.removeAllListeners()
                    // The count starts only after the dialog has reached its final size.
                    showCoinNum(findViewById(R.id.tv_coin_num), coinPopup)
                }
            })
            set.start()
        }
        // 判断vip是否显示取消按钮
        var isVip = coinPopup?.vipStatus == 1
        if (isVip) {
            findViewById<TextView>(R.id.tv_cancel)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_cancel)?.visibility = View.VISIBLE
        }
        // 领取按钮点击
        findViewById<TextView>(R.id.tv_give)?.clickWithTrigger {
            // The click is tracked before the broadcast and before finish runs.
            clickCoinButton()
            // Receivers must register for this exact action string. The extra carries the item's
            // raw vipStatus, which is null when there is no item.
            val intent = Intent("FEED_BACK_COIN_RESULT")
            intent.putExtra(KEY_RESULT_IS_VIP, coinPopup?.vipStatus)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            finish()
        }
        // 取消按钮点击
        findViewById<TextView>(R.id.tv_cancel)?.clickWithTrigger {
            // Cancel sends no broadcast, so listeners hear only about confirm.
            closeCoinPopup()
            finish()
        }
        initImmersionBar()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Runs on every resume, so coming back to the popup logs another exposure.
        trackExpose()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only texts, feedScene and status are refreshed. The click handlers captured onCreate's
        // item, so the broadcast still carries the first vipStatus, and the coin count and cancel
        // visibility stay unchanged.
        bindIntent(intent)
    }

    // 处理 intent 数据
    private fun bindIntent(intent: Intent?) {
        val coinPopup =
            try {
                intent?.getSerializableExtra(KEY_FEED_RETURN_ICON) as BlockChatMessageItemData?
            } catch (e: Exception) {
                // A bad extra closes the popup, just as in onCreate.
                finish()
                return
            }
        feedScene = coinPopup?.feedScene.toString()
        status = coinPopup?.status.toString()
        findViewById<TextView>(R.id.tv_main_title)?.text = coinPopup?.title ?: ""
        findViewById<TextView>(R.id.tv_scene)?.text = coinPopup?.scene ?: ""
        findViewById<TextView>(R.id.tv_unit)?.text = coinPopup?.unit ?: ""
        findViewById<TextView>(R.id.tv_give)?.text = coinPopup?.confirmButton ?: ""
        findViewById<TextView>(R.id.tv_cancel)?.text = coinPopup?.cancelButton ?: ""
    }

    // 准备喂食音效
    private fun prepareSound() {
        try {
            // The null check keeps repeat calls from creating a second player. The sound starts
            // from the prepared callback, not right after prepareAsync.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource("https://static.example/resource/pet/56bXT_pet_feed_back_icon.wav")
                mediaPlayer?.prepareAsync()
                mediaPlayer?.setOnPreparedListener {
                    mediaPlayer?.start()
                }
            }
        } catch (e: Exception) {
        }
    }

    // 显示金币数量
    private fun showCoinNum(tvCoin: TextView?, coinPopup: BlockChatMessageItemData?) {
        // A null item or coinNum counts to 0. With coinNum 50 the text steps from "+0" to "+50"
        // over 800 ms.
        val coinNum = coinPopup?.coinNum ?: 0
        val valueAnimator = ValueAnimator.ofInt(0, coinNum)
        valueAnimator.duration = 800
        valueAnimator.addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Int
            // With no TextView the animator still runs but shows nothing.
            tvCoin?.let { tv -> tv.text = "+$animatedValue" }
        }

        valueAnimator.start()
    }

    private fun trackExpose() {
        // Sends the same scene/status map as both click events, with "" only while a field is
        // still null.
        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_homepage",
                "miaowa_app_feed_incentive_popup_show"
            ),
            hashMapOf("scene" to (feedScene ?: ""), "status" to (status ?: "")),
        )
    }

    private fun clickCoinButton() {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_feed_incentive_popup_cli",
                "miaowa_homepage"
            ),
            hashMapOf("scene" to (feedScene ?: ""), "status" to (status ?: "")),
        )
    }

    private fun closeCoinPopup() {
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_feed_incentive_popup_close",
                "miaowa_homepage"
            ),
            hashMapOf("scene" to (feedScene ?: ""), "status" to (status ?: "")),
        )
    }

    private fun initImmersionBar() {
        try {
            // API 23 and newer also get dark status-bar text; older versions get only the
            // transparent bar. Failures are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                    .statusBarColor(android.R.color.transparent) // 状态栏颜色
                    .statusBarDarkFont(true) // 状态栏字体是深色
                    .fitsSystemWindows(false)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(android.R.color.transparent)
                    .fitsSystemWindows(false)
                    .init()
            }
        } catch (e: Exception) {
        }
    }

    override fun finish() {
        // Every exit path comes through here: confirm, cancel and a bad extra. Clearing the window
        // animations lets the custom enter/exit pair below apply.
        super.finish()
        window?.setWindowAnimations(0)
        overridePendingTransition(R.anim.feed_back_icon_scale_activity_in, R.anim.feed_back_icon_alpha_activity_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The player is released before the rotation is cancelled and before the bar state
            // that initImmersionBar set up is destroyed. An error is printed without stopping the
            // activity's teardown.
            mediaPlayer?.release()
            mediaPlayer = null
            rotateAnimator?.cancel()
            rotateAnimator = null
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
        /**
         * Senders must put the item under this key. KEY_RESULT_IS_VIP names the extra in the
         * result broadcast.
         */
        const val KEY_FEED_RETURN_ICON = "DATA_FEED_RETURN_ICON"
        const val KEY_RESULT_IS_VIP = "DATA_RESULT_IS_VIP"
    }
}
