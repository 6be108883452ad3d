/*
 * Shows a second home-page interstitial ad unit with the same load, mutual-exclusion and location
 * flow as the cross-insert handler, reporting through IHomeDialogCallback. intercept creates the
 * view and listener once, and requestData skips when a splash popup was already shown or else
 * loads by the chosen city. A successful load reloads when new data arrived, and otherwise shows
 * the dialog or skips. Dismissal is reported through the dialog's own dismiss listener, and adView
 * is cleared after each final outcome.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

class HomeInsertDialogHandler : IDialogContainerListener, IHomeDialogHandler {
    /**
     * Null means no load is in use; it is reset after show, skip and failure so that the next
     * intercept creates a new view.
     */
    private var adView: HBInsertAdView? = null
    /**
     * Set from onNewDataArrived and read in the load callback; when true, the next successful load
     * triggers a reload instead of being shown.
     */
    @Volatile
    private var newDataArrive = false


    /**
     * May resolve to null; requestData then loads without city information.
     */
    private val locationManager by lazy { HelloRouter.getService(ILocalCityInfoService::class.java) }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        initAdView(context, callback)
        requestData(context, callback)
    }

    private fun initAdView(context: Context, callback: IHomeDialogCallback) {
        if (adView == null) {
            adView = HBInsertAdView(context)
            adView?.setAdUnitId("d60735f0138f4c4191b2c9871e2c16fb")
            adView?.setOnAdInsertEventListener(object : AdInsertEventListener() {
                override fun onAdSuccessToLoad(dialog: Dialog) {
                    // Clearing the flag before reloading lets the second successful load reach the
                    // show branch, still using the same adView.
                    if (newDataArrive) {
                        newDataArrive = false
                        requestData(context, callback)
                    } else if (callback.isPageVisible() && !(context is Activity && context.isFinishing)) {
                        showDialog(dialog, context)
                        // The dismiss listener is set after show(), and every dismissal is
                        // reported as onDismiss, with no separate click-dismiss.
                        dialog.setOnDismissListener { callback.onDismiss() }
                        callback.onShow()
                        adView = null
                    } else {
                        callback.onSkip("页面不可见")
                        adView = null
                    }
                }

                // There is no shown-state guard here, so every load failure becomes a skip with
                // the possibly null message.
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    callback.onSkip(message)
                    adView = null
                }
            })
        }
    }

    private fun requestData(context: Context, callback: IHomeDialogCallback) {
        //判断是否互斥
        if (HBMobileAds.isMutual) {
            // The skip happens only when mutual exclusion is on and the splash popup has already
            // been shown. Expose code 0 is recorded before skipping.
            if (HBMobileAds.hasShownMutual) {
                //开屏弹窗的互斥，拦截回调
                buryBlockExposeEvent(0)
                callback.onSkip("开屏弹窗互斥")
                adView = null
                return
            }
        }
        val localCityInfo = locationManager?.getLocalCityInfo(
            context
        )
        adView?.apply {
            // Only a manually switched city passes its cityCode and adCode; every other case loads
            // by the default location.
            if (localCityInfo != null && localCityInfo.isManualSwitchSource) {
                loadAdFromAssignLocation(localCityInfo.cityCode, localCityInfo.adCode)
            } else {
                loadAd()
            }
        }
    }

    //弹窗未展示的曝光埋点
    private fun buryBlockExposeEvent(unShownCode: Int) {
        val ubtEvent = ExposeEvent("market", "app_home_new", "market_home_popup", "market_home_popup", 1)
        ubtEvent.putBusinessInfo("popup_noshow", unShownCode.toString())
        HiUBT.getInstance().track(ubtEvent)
    }

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    private fun showDialog(dialog: Dialog, context: Context) {
        if (context is Activity && context.isFinishing)
            return
        dialog.show()
    }

    override fun onDestroy() {

    }

    override fun onPageHide() {

    }
}
