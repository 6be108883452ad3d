/*
 * Shows a home-page interstitial ad dialog for a home dialog container and reports each outcome
 * through IHomeDialogCallback. intercept builds the HBInsertAdView and its listener if none
 * exists, then requestData either skips because a mutually exclusive splash popup was already
 * shown, or starts a load using the manually chosen city when there is one. When the ad loads, a
 * pending new-data flag triggers a reload instead of a display. Otherwise the dialog is shown if
 * the page is visible and the Activity is not finishing, and skipped if not. adView is cleared
 * after each final outcome so the next intercept builds a fresh view, and the listener records
 * clicks so that a cancel can be reported as a click-dismiss.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IDialogContainerListener
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

class HomeCrossInsertDialogHandler : IDialogContainerListener, IHomeDialogHandler {
    @Volatile
    private var newDataArrive = false
    /**
     * Null means no view is in use; initAdView creates one only when this is null, and every show,
     * skip or failure path resets it to null.
     */
    private var adView: HBInsertAdView? = null

    /**
     * Resolved through the router on first use. If it is null, requestData falls back to a plain
     * loadAd without location.
     */
    private val locationManagerDelegate by lazy { HelloRouter.getService(ILocalCityInfoService::class.java) }
    private fun getLocationManager() = locationManagerDelegate


    /**
     * initAdView must run first, because requestData loads only through adView and does nothing
     * when it is null.
     */
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        initAdView(context, callback)
        requestData(context, callback)
    }

    private fun initAdView(context: Context, callback: IHomeDialogCallback) {
        if (adView == null) {
            adView = HBInsertAdView(context)
            adView?.setAdUnitId("dbaf9c17f5da47e5b0ccee4fd707f5b2")
            adView?.setOnAdInsertEventListener(object : AdInsertEventListener() {
                // These flags belong to this listener instance. clicked is set by any of the three
                // click callbacks, and dialogShown stops a later load failure from turning into a
                // skip.
                private var clicked = false
                private var dialogShown = false
                private var adapter: IAdsResponseAdapter? = null

                override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                    super.onAdClicked(view, position, creative)
                    clicked = true
                }

                override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                    super.onAdClicked(position, creative)
                    clicked = true
                }

                override fun onAdInnerClick(url: String) {
                    super.onAdInnerClick(url)
                    clicked = true
                }

                override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                    super.onAdInteractiveResult(adapter)
                    this.adapter = adapter
                }

                // If the user clicked anywhere in the ad before cancelling, the container receives
                // onClickDismiss; otherwise it receives onDismiss.
                override fun onCancel() {
                    super.onCancel()
                    // Exceptions thrown by the container callback are printed here and are not
                    // passed back into the ad view's listener call.
                    try {
                        if (clicked) {
                            callback.onClickDismiss()
                        } else {
                            callback.onDismiss()
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }


                override fun onAdSuccessToLoad(dialog: Dialog) {
                    super.onAdSuccessToLoad(dialog)
                    try {
                        // The flag is cleared before reloading, so the next success can show.
                        // adView is kept, so requestData reloads through the same view and
                        // listener.
                        if (newDataArrive) {
                            newDataArrive = false
                            requestData(context, callback)
                        } else if (callback.isPageVisible() && !(context is Activity && context.isFinishing)) {
                            dialogShown = true
                            showDialog(dialog, context)
                            callback.onShow()
                            adView = null
                        } else {
                            callback.onSkip("页面不可见")
                            adView = null
                        }
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    // 弹窗已展示后，不再回调加载失败
                    if (dialogShown.not()) {
                        callback.onSkip(message)
                        adView = null
                    }
                }
            })
        }
    }

    private fun requestData(context: Context, callback: IHomeDialogCallback) {
        //判断是否互斥
        if (HBMobileAds.isMutual) {
            // The splash-popup block applies only when both flags are true. It records a not-shown
            // expose event with code 0, skips, and drops the view without loading.
            if (HBMobileAds.hasShownMutual) {
                //开屏弹窗的互斥，拦截回调
                buryBlockExposeEvent(0)
                callback.onSkip("开屏弹窗互斥")
                adView = null
                return
            }
        }
        val locationManager = getLocationManager()
        val localCityInfo = locationManager?.getLocalCityInfo(
            context
        )
        adView?.apply {
            // A manually switched city loads by its cityCode and adCode. A null city info or an
            // automatically located one uses the default loadAd.
            if (localCityInfo != null && localCityInfo.isManualSwitchSource) {
                loadAdFromAssignLocation(localCityInfo.cityCode, localCityInfo.adCode)
            } else {
                loadAd()
            }
        }
    }

    //弹窗未展示的曝光埋点
    private fun buryBlockExposeEvent(unShownCode: Int) {
        // Every field of the not-shown event is fixed, and only the popup_noshow value changes
        // with unShownCode.
        val ubtEvent = ExposeEvent("market", "app_home_new", "market_home_popup", "market_home_popup", 1)
        ubtEvent.putBusinessInfo("popup_noshow", unShownCode.toString())
        HiUBT.getInstance().track(ubtEvent)
    }


    override fun onNewDataArrived() {
        newDataArrive = true
    }

    private fun showDialog(dialog: Dialog, context: Context) {
        // The finishing state is checked again here, right before dialog.show, because show on a
        // finishing Activity's window is not allowed.
        if (context is Activity && context.isFinishing)
            return
        dialog.show()
    }

    override fun onDestroy() {

    }

    override fun onPageHide() {

    }
}
