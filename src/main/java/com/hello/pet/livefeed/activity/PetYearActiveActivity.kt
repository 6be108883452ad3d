/*
 * Shows a full-screen festive animation over the current screen and closes itself when the
 * animation finishes. A caller uses launch with a chat message item, and launch copies the item's
 * effectType into the intent. onCreate reads that value back to choose one of two PAG animations.
 * Each effect makes its view visible at once, loads and plays the asset 200 ms later on the
 * main-thread handler, and calls finish when the single playback ends. onDestroy drops any pending
 * load and pauses both views, while the other lifecycle overrides only add tracing around the
 * superclass calls.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.umeng.pagesdk.PageManger
import org.libpag.PAGFile
import org.libpag.PAGImageView

class PetYearActiveActivity : AppCompatActivity() {

    companion object {
        /**
         * Process-wide flag read by launch; while it is true, launch returns without starting the
         * activity.
         */
        private var showing = false
        fun setShowing(showing: Boolean) {
            PetYearActiveActivity.showing = showing
        }

        fun isShowing() = showing

        /**
         * effectType is copied only when the item's modalDetailData has that key, and a present
         * key with a null value becomes "0". Any exception while building or starting the intent
         * is swallowed, so launch then does nothing.
         */
        fun launch(context: Context, itemData: BlockChatMessageItemData) {
            try {
                if (isShowing()) {
                    return
                }
                val intent = Intent(context, PetYearActiveActivity::class.java)
                val bundle = Bundle()
                val taskDetailData = itemData.modalDetailData
                if (taskDetailData?.containsKey("effectType") == true) {
                    bundle.putString("effectType", taskDetailData["effectType"]?.toString() ?: "0")
                }
                intent.putExtras(bundle)
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    var yuanBaoView: PAGImageView? = null
    var caiDaiView: PAGImageView? = null
    /**
     * Set to true when an effect starts, and back to false when its animation ends or the activity
     * is destroyed.
     */
    var animating = false


    /**
     * Main-looper handler that runs the delayed animation loads; onDestroy clears it.
     */
    var handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {

        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        // The transparent theme is applied before super.onCreate and setContentView so that the
        // window and the inflated views use it.
        setTheme(R.style.PetTransparentActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_year_active_layout)
        yuanBaoView = findViewById(R.id.pet_year_yuan_bao)
        caiDaiView = findViewById(R.id.pet_year_cai_dai)
        // The views must be looked up first, because both effect methods act on them.
        playEffectFromIntent()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    private fun playEffectFromIntent() {
        try {
            val bundle = intent?.extras

            // Only "1" selects the cai dai effect; a missing bundle, a missing extra or any other
            // value falls back to the yuan bao effect.
            val effectType = if (bundle?.containsKey("effectType") == true) {
                bundle?.getString("effectType", "0")
            } else {
                "0"
            }

            if (effectType == "1") {
                playCaiDaiEffect()
            } else {
                playYuanBaoEffect()
            }
        } catch (e: Exception) {
        }

    }

    private fun playCaiDaiEffect() {
        try {
            animating = true
            caiDaiView?.visibility = View.VISIBLE
            // Loading waits 200 ms while the view is already visible, and setRepeatCount(1) makes
            // it play once, so onAnimationEnd fires after that single run.
            handler.postDelayed({
                try {
                    val pagFile = PAGFile.Load(assets, "pet_year_active_cai_dai.pag")
                    caiDaiView?.setComposition(pagFile)
                    caiDaiView?.setRepeatCount(1)
                    caiDaiView?.play()
                } catch (e: Exception) {
                }
            }, 200)
            // The listener is attached synchronously, before the delayed play starts, so the end
            // of the animation is caught and closes the activity.
            caiDaiView?.addListener(object : PAGImageView.PAGImageViewListener {
                override fun onAnimationStart(pagImageView: PAGImageView?) {
                    animating = true
                }

                override fun onAnimationEnd(pagImageView: PAGImageView?) {
                    finish()
                    animating = false
                }

                override fun onAnimationCancel(pagImageView: PAGImageView?) {
                }

                override fun onAnimationRepeat(pagImageView: PAGImageView?) {
                }

                override fun onAnimationUpdate(pagImageView: PAGImageView?) {
                }

            })
        } catch (e: Exception) {
        }
    }

    /**
     * Follows the same sequence as playCaiDaiEffect, using the yuan bao view and asset.
     */
    private fun playYuanBaoEffect() {
        try {
            animating = true
            yuanBaoView?.visibility = View.VISIBLE
            handler.postDelayed({
                val pagFile = PAGFile.Load(assets, "pet_year_active_yuan_bao.pag")
                yuanBaoView?.setComposition(pagFile)
                yuanBaoView?.setRepeatCount(1)
                yuanBaoView?.play()
            }, 200)
            yuanBaoView?.addListener(object : PAGImageView.PAGImageViewListener {
                override fun onAnimationStart(pagImageView: PAGImageView?) {
                    animating = true
                }

                override fun onAnimationEnd(pagImageView: PAGImageView?) {
                    finish()
                    animating = false
                }

                override fun onAnimationCancel(pagImageView: PAGImageView?) {
                }

                override fun onAnimationRepeat(pagImageView: PAGImageView?) {
                }

                override fun onAnimationUpdate(pagImageView: PAGImageView?) {
                }

            })
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onDestroy() {
        // Removing pending callbacks stops a delayed load from running on the views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        pauseAnimations()
        super.onDestroy()
    }

    private fun pauseAnimations() {
        yuanBaoView?.pause()
        caiDaiView?.pause()
        animating = false
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)

        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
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

}
