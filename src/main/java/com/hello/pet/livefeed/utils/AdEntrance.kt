/*
 * Decides which ad a logged-in user sees at launch: a splash ad screen if one is already
 * available, otherwise background splash loading starts and a landing-page ad is tried. The
 * landing path fetches an ad through CacheAdInfoUtils, waits one second on an IO coroutine and
 * reports an exposure. It then opens the landing activity on the main thread unless
 * CacheAdInfoUtils.adShown is set. Login is checked at entry and again before the landing fetch,
 * and errors in the entry and splash paths are caught so launch continues.
 */
package com.hello.pet.livefeed.utils

import androidx.fragment.app.FragmentActivity
import com.hello.pet.livefeed.fragment.PetSplashADActivity
import com.hello.pet.livefeed.fragment.SplashADFragment
import com.hello.pet.livefeed.activity.LandingAdActivity
import com.hello.pet.support.cache.PetDataCache
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AdEntrance {

    private var splashFragment: SplashADFragment? = null

    fun showAdIfLoggedIn(
        activity: FragmentActivity?
    ) {
        try {
            // A missing account service counts as not logged in, because the result is compared
            // against true.
            if (HelloRouter.getService(IAccountService::class.java)?.isLogin() != true) {
                return // 未登录，不显示广告
            }
            if (activity == null) return
            // 已登录，正常显示广告
            AdEntrance.showSplash(activity) //开屏页广告
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    //开屏页广告
    fun showSplash(
        activity: FragmentActivity
    ) {
        try {
            if (PetSplashADActivity.hasAdvert()) {
                PetSplashADActivity.launch(activity)
            } else {
                // No splash ad is ready, so the worker is started for this ad unit and the
                // landing-page ad is tried instead.
                HBSplashPageView.startWorker(PetSplashADActivity.AD_UNIT_ID)
                startLandingPageAd(activity)
            }
        } catch (e: Exception) {
        }
    }

    // 落地页广告
    fun startLandingPageAd(
        activity: FragmentActivity
    ) {
        val accountService = HelloRouter.getService(IAccountService::class.java)
        // Rechecked here because this method is public and can be reached without going through
        // showAdIfLoggedIn.
        if (accountService?.isLogin() != true) return
        // 处理广告加载结果
        CacheAdInfoUtils.fetchEffectiveAd(activity,3) { result ->
            PetDataCache.putString("dialogPage", "")
            // dialogPage is cleared for every result, including results with no ad URL.
            if (!result.adUrl.isNullOrEmpty()) {
                // 在协程中启动延时任务
                CoroutineScope(Dispatchers.IO).launch {
                    delay(1000)
                    result.deliveryId?.let { CacheAdInfoUtils.reportHomepageStartPopExpose(it) }
                    //曝光
                    if(!CacheAdInfoUtils.adShown){
                        // Starting an activity has to happen on the main thread, while the
                        // surrounding coroutine runs on IO.
                        withContext(Dispatchers.Main) {
                            LandingAdActivity.start(activity, result.adUrl, result.linkUrl,result.deliveryId)
                        }
                    }else{
                        PetDataCache.putString("dialogPage", "")
                    }

                }
            }
        }
    }

    fun getSplashFragment(): SplashADFragment? {
        return splashFragment
    }
}
