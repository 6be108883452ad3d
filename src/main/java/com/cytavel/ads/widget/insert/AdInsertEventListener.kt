package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** What an interstitial ad view tells its page: its dialog is ready (or failed), clicks, and its closing. */
abstract class AdInsertEventListener {
    open fun onAdSuccessToLoad(dialog: Dialog) {}

    open fun onAdFailedToLoad(errorCode: Int, message: String?) {}

    open fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {}

    open fun onAdClicked(position: Int, creative: HBAdCreativeBean) {}

    open fun onAdInnerClick(url: String) {}

    open fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {}

    /** The dialog closed. */
    open fun onCancel() {}
}
