/*
 * Shows a landing advertisement image, started with an image URL, a link URL and a delivery id as
 * intent extras. onCreate loads the image, reports an impression when a delivery id is present,
 * and makes a tap on the image report a click, open the link and close. A shared-preferences flag
 * is true from onCreate until onDestroy. One second after each resume, the activity closes unless
 * the bottom tab service reports "petMain".
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.request.RequestOptions
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.utils.CacheAdInfoUtils
import com.hello.pet.support.cache.PetDataCache
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.umeng.pagesdk.PageManger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LandingAdActivity : AppCompatActivity() {
    /**
     * Filled lazily by findCachedView; entries stay until clearViewCache is called.
     */
    val viewCache = mutableMapOf<Int, View>()
    var nullVoid:Void? = null
        private set

    private var closeButton: ImageView? = null
    private var adImage: ImageView? = null

    companion object {
        const val AD_URL_EXTRA = "adUrl"
        const val LINK_URL_EXTRA = "linkUrl"
        const val DELIVERY_ID_EXTRA = "deliveryId"

        /**
         * Any of the three strings may be null. With a null context the intent is built but never
         * started.
         */
        fun start(context: Context?, adImage: String?, adLinkUrl: String?, deliveryId: String?) {
            val intent = Intent(context, LandingAdActivity::class.java)
            val bundle = Bundle()
            bundle.putString(AD_URL_EXTRA, adImage)
            bundle.putString(LINK_URL_EXTRA, adLinkUrl)
            bundle.putString(DELIVERY_ID_EXTRA, deliveryId)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        SPUtils.getInstance().put("key_landing_Ad",true)
        PetDataCache.putString("dialogPage", "dialogPage")

        // Declared outside the try so the click listener can capture it; an exception before the
        // extra is read leaves it null.
        var linkUrl: String? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val window = window
                val layoutParams = window.attributes
                // OR-ing keeps the window's existing flags and adds the translucent status flag.
                layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            }
            setContentView(R.layout.activity_landing_ad)
            setFinishOnTouchOutside(false)

            closeButton = findViewById(R.id.iv_close_landing_ad)
            adImage = findViewById(R.id.iv_landing_ad)

            val adImageUrl = intent.getStringExtra(AD_URL_EXTRA)
            linkUrl = intent.getStringExtra(LINK_URL_EXTRA)
            val deliveryId = intent.getStringExtra(DELIVERY_ID_EXTRA)
            Logger.warn("LandingADActivity ---> onCreate --->adurl $adImageUrl ---> linkurl $linkUrl")
            // If the image view is missing, neither the image load nor the impression report
            // happens.
            adImage?.let { adImgView ->
                Glide.with(this)
                    .applyDefaultRequestOptions(RequestOptions().override(Int.MIN_VALUE, Int.MIN_VALUE))
                    .load(adImageUrl)
                    .into(adImgView)
                deliveryId?.let {
                    CacheAdInfoUtils.reportAd(this, it)
                }
            }
        } catch (e: Exception) {
            // finish() does not return from onCreate, so the listeners below are still set on
            // whichever views were found.
            finish()
        }

        adImage?.setOnClickListener {
            linkUrl?.let {
                // The delivery id is read again from the intent, and a missing one is reported as
                // an empty string; the tap still closes the page when there is no link.
                CacheAdInfoUtils.reportHomepageStartPopClick(intent.getStringExtra(DELIVERY_ID_EXTRA) ?: "")
                CacheAdInfoUtils.openWhiteListUrl(this,it)
            }
            finish()
        }

        closeButton?.setOnClickListener {
            finish()
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // This scope is not tied to the activity lifecycle, and every resume starts a new
        // one-second check that then runs on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            withContext(Dispatchers.Main) {
                /// 确保页面只在首页展示
                if(fetchCurrentTab()!="petMain"){
                    finish()
                }
            }
        }
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    /**
     * Null when the router has no IBottomTabService registered.
     */
    private fun fetchCurrentTab(): String? {
        val service: IBottomTabService? = HelloRouter.getService(IBottomTabService::class.java)
        return service?.currentTab
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag that onCreate set, so it reads false once the page is gone.
        SPUtils.getInstance().put("key_landing_Ad",false)
    }

    fun findCachedView(resId: Int): View? {
        // The non-local return skips caching when findViewById gives null, so a later call looks
        // the view up again; found views are cached by id.
        return viewCache.getOrPut(resId) { findViewById(resId) ?: return null }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onPause() {
        // The begin and end trace calls bracket the super call, as in onCreate, onResume and
        // onStart.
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

}
