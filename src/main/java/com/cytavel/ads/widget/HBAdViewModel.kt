package com.cytavel.ads.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.ads.base.AdExceptionListener
import com.cytavel.ads.base.viewmodel.BaseViewModel
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBBusinessExtra
import com.cytavel.ads.model.LoadParam
import kotlinx.coroutines.launch

/**
 * An ad view's loading: asks the repository for the unit by the given tactics, stamps the answer
 * with the asking view and load session, lets the view's model check it (pretreatmentData), then
 * posts it to [adsSourcesBean]; failures go to the exception listener.
 */
open class HBAdViewModel : BaseViewModel() {
    val adsSourcesBean = MutableLiveData<HBAdSourcesBean>()

    fun loadAd(adUnitId: String?, any: Any?, tactics: Tactics, listener: AdExceptionListener?) {
        loadAdCore(adUnitId, any, tactics, listener, null, null)
    }

    fun loadAdCore(
        adUnitId: String?,
        any: Any?,
        tactics: Tactics,
        listener: AdExceptionListener?,
        partnerData: HBAdSourcesBean?,
        loadParam: LoadParam?
    ) {
        if (adUnitId.isNullOrEmpty()) {
            listener?.onExceptionListener(2, "广告位为空")
            return
        }
        viewModelScope.launch {
            val bean = if (tactics == Tactics.ReadPartner) partnerData else {
                val response = AdsRepository.loadAds(tactics, false, params = arrayOf(adUnitId), any = any)
                if (response?.isSuccess != true) {
                    listener?.onExceptionListener(2, response?.msg ?: "投放接口加载失败")
                    return@launch
                }
                response.data?.adm?.firstOrNull { it.impid == adUnitId }
            }
            if (bean == null) {
                listener?.onExceptionListener(6, "请求成功但是没有数据返回!")
                return@launch
            }
            loadParam?.let {
                bean._requestSessionId = it.requestId
                bean._businessExtra = (bean._businessExtra ?: HBBusinessExtra()).apply {
                    loadSessionId = it.loadUniqueID
                    @Suppress("UNCHECKED_CAST")
                    mediaExtra = it.mediaExtra as Map<String?, Any?>?
                }
            }
            pretreatmentData(bean, { adsSourcesBean.value = it }) { code, message ->
                listener?.onExceptionListener(code, message)
            }
        }
    }

    /** Checks the answer before it is shown; by default every answer passes. */
    open suspend fun pretreatmentData(
        adSourcesBean: HBAdSourcesBean,
        success: (HBAdSourcesBean) -> Unit,
        error: ((Int, String) -> Unit)?
    ) {
        success(adSourcesBean)
    }
}
