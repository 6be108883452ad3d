/*
 * Shows a splash ad as a full-screen dialog fragment that neither the back key nor an outside tap
 * can close. Cached ad info is read in onCreate, and its delivery id is reported again when the
 * fragment is destroyed. The host registers two callbacks. One gets the result passed to
 * countFinish. The other gets the skip container when skip2HomePage runs, which also sets the flag
 * read by isClickSkip. Every exit path ends in removeFragment.
 */
package com.hello.pet.livefeed.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hello.pet.R
import com.hello.pet.livefeed.attribution.EffectiveAdwareRes
import com.hello.pet.livefeed.utils.CacheAdInfoUtils
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment

class SplashADFragment : BaseDialogFragment() {
    /**
     * Receives the value given to countFinish; while null, countFinish only removes the fragment.
     */
    private var mCallback: ((Boolean) -> Unit?)? = null
    /**
     * Invoked by skip2HomePage with the skip container, and only while llSplashAdSkip is non-null.
     */
    private var mClickCallback: ((LinearLayout) -> Unit?)? = null
    private var llSplashAdSkip: LinearLayout? = null
    private var tvSplashAdCountDown: TextView? = null
    private var ivSplashAdClickArea: ImageView? = null
    private var mIvSplashAdPoster: ImageView? = null
    /**
     * Set only in skip2HomePage and never reset, so isClickSkip stays true for this instance.
     */
    private var mClickSkip: Boolean = false
    private var splashView: HBSplashPageView? = null
    private var countDownTimer: CountDownTimer? = null

    companion object {
        var SPLASH_AD_FRAGMENT_SHOW: Boolean = false
        const val SPLASH_AD_ARGUMENT_KEY = "SPLASH_AD_ARGUMENT_KEY"
        const val mAdUnitId = "YOUR_AD_UNIT_ID" //splash key pet
    }

    override fun getContentViewId(): Int = R.layout.fragment_splash_ad

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    private var effectiveAdwareRes: EffectiveAdwareRes? = null
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, so it belongs in onCreate rather than a
        // later callback.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SplashADFullScreen)
        // Read once per creation; onDestroy reuses its deliveryId for the exit report.
        effectiveAdwareRes = CacheAdInfoUtils.getCacheAdInfo()
        Logger.warn("SplashADFragment ---> onCreate$effectiveAdwareRes")
    }



    override fun onResume() {
        super.onResume()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * With both flags off, the dialog can only close through removeFragment or dismiss.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }


    fun report(activity: Activity, deliveryId: String) {
        CacheAdInfoUtils.reportAd(activity, deliveryId)
    }

    /**
     * The flag is set before the callback fires, so a callback that queries isClickSkip already
     * sees true.
     */
    fun skip2HomePage() {
        mClickSkip = true
        llSplashAdSkip?.let {
            mClickCallback?.invoke(it)
        }
    }


    /**
     * The host callback runs before removal, while the fragment is still attached.
     */
    fun countFinish(countFinish: Boolean) {
        mCallback?.invoke(countFinish)
        removeFragment()
    }

    fun setSplashADResult(callback: ((Boolean) -> Unit)) {
        this.mCallback = callback
    }

    fun setSplashADSkipClickResult(clickCallback: ((LinearLayout) -> Unit)) {
        this.mClickCallback = clickCallback
    }

    fun isClickSkip(): Boolean {
        return mClickSkip
    }

    override fun onDestroy() {
        super.onDestroy()
        // If no cached info was found, the safe call yields null and toString() sends the text
        // "null" as the id.
        CacheAdInfoUtils.reportStartPageViewOut("1", effectiveAdwareRes?.deliveryId.toString())
        removeFragment()
        Logger.warn("SplashADFragment ---> destroy")
    }

    /**
     * fragmentManager is null once the fragment is detached, while parentFragmentManager would
     * throw, so the check comes first. commitAllowingStateLoss avoids an exception when removal
     * happens after the state has been saved.
     */
    fun removeFragment() {
        if (fragmentManager != null) {
            Log.i("aaa", "removeFragment 1")
            val ft = parentFragmentManager.beginTransaction()
            ft.remove(this)
            ft.commitAllowingStateLoss()
        } else {
            Log.i("aaa", "removeFragment 2")
        }
    }

    /**
     * Uses the same attachment check as removeFragment before delegating to the base dismiss.
     */
    override fun dismiss() {
        if (fragmentManager != null) {
            super.dismiss()
        }
    }

    private fun initAdParameter() {
        val hbSplashElementBean: HBSplashElementBean = HBSplashElementBean()
        hbSplashElementBean.adUnitId = mAdUnitId
        hbSplashElementBean.logoImage = R.drawable.pet_ads_icon

        // If no ad is ready for this unit, the worker is started to fetch one.
        if (HBSplashPageView.hasAdvert(mAdUnitId).not()) {
            HBSplashPageView.startWorker(mAdUnitId)
        }
        val adView =
            LayoutInflater.from(activity as Context)
                .inflate(R.layout.pet_ad_view_bottom_logo, null)

        // The skip handler sets the skip flag and notifies the host first, then tears down the ad
        // view, restarts the worker to fetch the next ad, and removes the fragment.
        splashView?.showSplashPage(
            hbSplashElementBean,
            adView,
            loadSuccess = {

            },
            skip = {
                skip2HomePage()
                splashView?.onDestroy()
                HBSplashPageView.startWorker(mAdUnitId)
                removeFragment()
            }
        )
    }
}
