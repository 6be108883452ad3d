/*
 * Loads GDT native ads for one slot and reports them through an IAdRequestListener. requestDSP
 * stores the listener, checks the weakly held activity, then initialises GDTModule with the slot's
 * app ID; only after init succeeds does doRequestDSP ask NativeUnifiedAD for one ad. Each valid ad
 * becomes a GDTAdvAd with its own result adapter. Every outcome ends in onRequestFailed or
 * onRequestSuccess, and both of those call onRequestEnd.
 */
package com.cytavel.ads.library_ads_gdt.adv

import android.app.Activity
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import java.lang.ref.WeakReference

class GDTAdvAdRequestAdapterImpl(activity: Activity) : IAdvAdRequestAdapter {

    /**
     * Held weakly so a pending request does not keep a finished activity alive; requests fail with
     * -1002 once it is cleared.
     */
    private val weakActivity: WeakReference<Activity> = WeakReference(activity)
    private fun getActivity(): Activity? {
        return weakActivity.get()
    }

    private fun onRequestFailed(errorCode: Int, errorMsg: String) {
        try {
            requestListener?.onRequestFailed(errorCode, errorMsg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    private fun onRequestSuccess(successResult: SuccessResult<List<HLAdvNativeAd>>) {
        try {
            requestListener?.onRequestSuccess(successResult)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    /**
     * Replaced on each requestDSP call, so callbacks from an older request reach the newest
     * listener.
     */
    private var requestListener: IAdRequestListener<List<HLAdvNativeAd>>? = null

    override fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<List<HLAdvNativeAd>>) {
        requestListener = listener
        val activity = getActivity()
        if (activity == null || !activity.isValid()){
            onRequestFailed(-1002, "activity 已经被销毁")
            return
        }
        // The application context goes to SDK init, while ad creation below still uses the
        // activity itself.
        val context = activity.applicationContext
        GDTModule.init(
            context,
            reqInfo.adSlot.appId,
            object : IInitCallback {
                override fun onSuccess() {
                    doRequestDSP(activity, reqInfo)
                }

                override fun onError(code: Int, msg: String) {
                    onRequestFailed(code, msg)
                }
            }
        )

    }


    private fun doRequestDSP(
        activity: Activity,
        reqInfo: ReqInfo
    ) {
        val slotId = reqInfo.adSlot.slotId
        // A new NativeUnifiedAD is made per request; its listener closes over reqInfo and activity
        // to build the results.
        val adManager = NativeUnifiedAD(
            activity,
            slotId,
            object : NativeADUnifiedListener {
                override fun onNoAD(error: AdError?) {
                    onRequestFailed(
                        -1003,
                        "优量汇加载失败: ${error?.errorCode} ${error?.errorMsg}"
                    )
                }

                override fun onADLoaded(adDataList: MutableList<NativeUnifiedADData>?) {
                    if (adDataList == null || adDataList.isEmpty()) {
                        onRequestFailed(-1003, "优量汇加载失败: 数据返回为空")
                        return
                    }
                    // Drops ads the SDK reports as not valid; if all are dropped, the request
                    // fails below with -1003.
                    val newADList = adDataList.filter {
                        it.isValid
                    }
                    val result =
                        newADList.map {
                            val adapter = GDTAdvAdResultAdapter(it, reqInfo)
                            GDTAdvAd(activity, adapter)
                        }
                    if (result.isNullOrEmpty()) {
                        onRequestFailed(
                            -1003,
                            "优量汇加载失败: 数据全部是无效数据"
                        )
                        return
                    }
                    val successResult = SuccessResult<List<HLAdvNativeAd>>(reqInfo, result)
                    onRequestSuccess(successResult)
                }
            }
        )
        // Asks the SDK for a count of one ad.
        adManager.loadData(1)
    }

    override fun onResume() {
    }

    override fun release() {
    }

}
