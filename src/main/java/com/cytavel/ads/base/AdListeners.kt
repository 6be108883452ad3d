package com.cytavel.ads.base

import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/** Told when loading or showing an ad fails: a code, a message and extra tracking fields. */
interface AdExceptionListener {
    fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>? = null)
}

/** A view that follows the lifecycle of the page (activity) it is shown in. */
interface IMvmView : LifecycleObserver {
    val lifecycleOwner: LifecycleOwner
        get() = generateSequence((this as View).context) { (it as? ContextWrapper)?.baseContext }
            .first { it is LifecycleOwner } as LifecycleOwner
}

/** Told of a click on one of an ad view's creatives. */
interface AdClickListener {
    fun onAdClicked(view: View, position: Int, creativeBean: HBAdCreativeBean)
}

/** Told when a template changed a creative of the shown ad. */
interface IOnAdDataChangedListener {
    fun onAdDataChanged(adSourcesBean: HBAdSourcesBean)
}

/** A view holding players or loads that must be let go of. */
interface IReleasable {
    fun release()
}

/** What the splash page hears from a splash ad view: laid out, rendered, over (skipped, clicked, failed). */
interface OnSplashPageListener {
    fun onSplashLoaded(view: View?, creative: HBAdCreativeBean?)

    fun onSplashRenderSuccess(creative: HBAdCreativeBean?)

    fun onSkip()
}

/** What a splash manager tells its ad view. */
interface OnAdSplashNewEventListener {
    fun onAdLoadedSuccess(time: Long)

    fun onAdFailedToLoad(errorCode: Int, message: String)

    fun onAdDismissed()

    fun onAdClickedView(view: View)
}

/** Told whether a template's image (or video) could be shown. */
interface ImageLoadListener {
    fun success()

    fun fail(errorMsg: String)
}
