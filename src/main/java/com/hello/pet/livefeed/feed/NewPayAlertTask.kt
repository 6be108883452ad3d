/*
 * Builds the parameter map for the pay alert and opens it through the manager, combining tracing
 * data, the backend configuration, recharge parameters and optional surcharge details. It takes
 * responses already fetched, of the same types that NewBackendConfigAsync and
 * WaitSupportCatHouseAsync return, and run() does all the work in one step. A failed config
 * response or a missing parsed config shows a network-error toast instead of the alert. A failed
 * surcharge response still shows the alert, only without the surcharge fields.
 */
package com.hello.pet.livefeed.feed

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.NewConfigResponseV2
import com.hello.pet.livefeed.repo.response.RechargeSurchargesResp
import com.hello.pet.livefeed.repo.response.WaitSupportCatHouseResponse
import com.hello.pet.support.servicemanager.processResponse
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils

internal class NewPayAlertTask(
    private val manager: PetFeedManager,
    private val newConfig: NewConfigResponseV2?,
    private val configResp: HiResponse<HashMap<String, Any?>>,
    private val supportResp: HiResponse<RechargeSurchargesResp>,
) {
    fun run() {
        val params = HashMap<String, Any?>()
        val extraUbt = manager.getExtraTrace()
        params["extraUbtMap"] = extraUbt
        val roomData = manager.blockRoomData
        params["liveroomID"] = roomData?.catHouseId
        // A missing trace manager or trace id falls back to an empty id, so the extra info is
        // still built.
        val recTraceId =
            PetRecTraceManager.getRecTraceManager(PetRecTraceManager.dslFeedAdsource)?.getTraceId()
                ?: ""
        val recTraceExtraInfo =
            JsonUtils.toJson(hashMapOf("rec_trace_id" to recTraceId))
        val blockExtraInfo = manager.blockRoomData?.extra_info ?: ""
        val configExtraInfo = newConfig?.extraInfo ?: ""
        // Merges in a fixed order: room extra info with config extra info first, then that result
        // with the rec-trace JSON.
        params["extraInfo"] =
            PetUbt.mergeExtraInfo(
                PetUbt.mergeExtraInfo(blockExtraInfo, configExtraInfo),
                recTraceExtraInfo,
            )
        val activityUrl = newConfig?.activityUrl ?: ""
        params["jumpUrl"] =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=$activityUrl"
        val sourceUrl = newConfig?.sourceUrl ?: ""

        if (processResponse(configResp)) {
            params["backendConfig"] = configResp.data
            val nc = newConfig
            // The config response succeeded but no parsed config was passed in, so it shows a
            // toast and stops, because the recharge parameters cannot be built without it.
            if (nc == null) {
                manager.getActivity()?.let { acty ->
                    manager.showToast(acty.getString(R.string.netError))
                }
                return
            }
            params.putAll(manager.buildRechargeParams(nc))

            // Surcharge fields are optional, and the alert opens whether or not this response
            // succeeds.
            if (processResponse(supportResp)) {
                val surcharge = supportResp.data
                if (surcharge != null) {
                    params["surchargeType"] = surcharge.surchargeType
                    params["vipSurcharge"] = surcharge.vipSurcharge
                    val crowdFundSurcharge = surcharge.crowdFundSurcharge
                    if (crowdFundSurcharge != null) {
                        // Round-trips the surcharge through fastjson serialisation and JsonUtils
                        // parsing so it can be read as a WaitSupportCatHouseResponse; the fields
                        // below stay null if parsing yields null.
                        val waitSupportCatHouseResponse =
                            JsonUtils.fromJson(
                                JSON.toJSONString(crowdFundSurcharge),
                                WaitSupportCatHouseResponse::class.java,
                            )
                        params["showSupport"] = "1"
                        params["applyOrderId"] =
                            waitSupportCatHouseResponse?.applyOrderDTO?.id
                        params["coinNum"] = waitSupportCatHouseResponse?.coinNum
                        params["fee"] = waitSupportCatHouseResponse?.fee
                        params["text"] = waitSupportCatHouseResponse?.text
                        params["catHouseName"] = waitSupportCatHouseResponse?.applyOrderDTO?.name
                        params["crowdFundSurcharge"] = crowdFundSurcharge
                    }
                }
                manager.showPayAlert(params, sourceUrl)
            } else {
                manager.showPayAlert(params, sourceUrl)
            }
        } else {
            manager.getActivity()?.let { acty ->
                manager.showToast(acty.getString(R.string.netError))
            }
        }
    }
}
