/*
 * Records readiness reports from two SDKs, and fires the registered callback once the required
 * SDKs are ready; isInitComplete reports whether that has happened.
 */
package com.cytavel.sdkInitComplete

object SdkinitCompleteImp {

    private var cmccReady = false
    private var mobtechReady = false
    private var initComplete: Boolean = false
    private var callback: ISdkInitComplete? = null

    fun onSdkInitResult(sdkType: String, mode: String?) {
        if (sdkType == "CMCC") {
            cmccReady = true
        } else if (sdkType == "MOBTECH") {
            mobtechReady = true
        }
        // Needs both SDKs, or only CMCC when mode is "CM". Every later report fires the callback
        // again, and a callback set afterwards is not called for earlier reports.
        if ((cmccReady and mobtechReady) or ((mode == "CM") and  cmccReady)) {
            callback?.onInitComplete()
            initComplete = true
        }
    }

    fun setCallback(callback: ISdkInitComplete) {
        this.callback =callback
    }

    fun isInitComplete() : Boolean{
        return initComplete
    }
}
