/*
 * Full-screen splash ad screen that launch opens with no transition. onCreate finds the splash
 * view and configures it. When showSplashPage's second callback fires, the activity writes a
 * preference flag, destroys the view, starts another fetch and finishes. Lifecycle callbacks are
 * traced through LaunchManager and PageManger, and a map caches looked-up views.
 */
package com.hello.pet.livefeed.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.utils.UserUtils
import com.umeng.pagesdk.PageManger

class PetSplashADActivity : AppCompatActivity() {

    companion object {
        const val AD_UNIT_ID = "YOUR_AD_UNIT_ID"

        @JvmStatic
        fun launch(context: Context) {
            // The no-animation flag suppresses the default opening transition.
            context.startActivity(Intent(context, PetSplashADActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            })
        }

        @JvmStatic
        fun hasAdvert() =
            HBSplashPageView.hasAdvert(AD_UNIT_ID)
    }

    private var splashPageView: HBSplashPageView? = null

    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate",true)
        PageManger.onTracePageBegin(this,"onCreate",true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_splash_activity_layout)
        UserUtils.setPageSource(this, "PetFindWithMap")
        splashPageView = findViewById(R.id.splashView)
        initAdParameter()
        PageManger.onTracePageEnd(this,"onCreate",true)
    }

    private fun initAdParameter() {
        val parameter = HBSplashElementBean()
        parameter.adUnitId = AD_UNIT_ID
        parameter.logoImage = R.drawable.pet_ads_icon
        parameter.defaultShowBottomView = false

        //已经有了开屏缓存，可以不请求接口
        if (!HBSplashPageView.hasAdvert(AD_UNIT_ID)) {
            HBSplashPageView.startWorker(AD_UNIT_ID)
        }

        val view = LayoutInflater.from(this).inflate(R.layout.pet_ad_view_bottom_logo, null)

        // The first callback is empty. The second does the teardown, and any exception in it still
        // finishes the activity.
        splashPageView?.showSplashPage(parameter, view, {

        }, {
            try {
                // Written first, so the flag persists even if a later step throws.
                SPHandle.getDefault(this).putString2("loadAdDialog","1")
                splashPageView?.onDestroy()
                HBSplashPageView.startWorker(AD_UNIT_ID)
                finish()
            } catch (e: Exception) {
               finish()
            }
        })
    }

    override fun finish() {
        // The transition is overridden before and after super.finish(), so no exit animation
        // plays.
        overridePendingTransition(0, 0)
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Looks up a view once and reuses it. A missing id is not cached, so it is searched again on
     * each call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache[viewId] == null) {
            val view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return viewCache[viewId]
    }

    /**
     * Later lookups then call findViewById again.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
    override fun onPause() {
        PageManger.onTracePageBegin(this,"onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this,"onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart",true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume",true)
        super.onResume()
        PageManger.onTracePageEnd(this,"onResume",true)
        LaunchManager.onTracePage(this, "page_onResume",false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart",true)
        PageManger.onTracePageBegin(this,"onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop",true)
        super.onStop()
    }
}
