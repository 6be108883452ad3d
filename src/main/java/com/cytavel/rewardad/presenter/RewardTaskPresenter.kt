/*
 * Runs one reward-video task for a view. A slot that already has an id is loaded at once.
 * Otherwise the task's codes are posted to the marketing gateway, and the returned slot id and SDK
 * type are written into the same AdSlot before loading. Loading creates a loader through RewardAd,
 * shows the ad once its material is cached and ready, and passes show, click, close and reward
 * events to the view. destroy sets a flag that stops a late server reply from starting a load, and
 * it releases the current loader.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.IRewardVideoAdListener
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST

/** Asks the ad server which slot serves a reward task. */
@ActionValue("ads.reward.session")
class RewardSessionRequest : BaseApiModel() {
    /**
     * Copied from the AdSlot in loadAd and sent as the request body.
     */
    var taskCode: String? = null
    var sceneNameEn: String? = null
    var subSceneNameEn: String? = null
    var platform: String? = null
}

class RewardSessionData {
    var slotId: String? = null
    var sdkType: Int = SDKType.TYPE_CSJ.type
}

interface RewardSessionService {
    @POST
    fun session(@Body request: RewardSessionRequest): Observable<HiResponse<RewardSessionData>>
}

/**
 * Runs a reward task: the task's slot (asked from the server when the slot names none), the
 * video loaded and shown once cached, its events passed to the view.
 */
internal class RewardTaskPresenter(
    private val view: IRewardTaskContract.IRewardTaskView,
    private val activity: Activity
) : IRewardTaskContract.IRewardTaskPresenter {
    private var loader: IRewardVideoAdLoader? = null
    private var destroyed = false

    override fun loadAd(sessionResult: SessionResult) {
        val slot = sessionResult.adSlot
        // A slot that already names an id skips the server round trip.
        if (slot.slotId.isNotBlank()) {
            start(slot)
            return
        }
        val request = RewardSessionRequest().apply {
            taskCode = slot.taskCode
            sceneNameEn = slot.sceneNameEn
            subSceneNameEn = slot.subSceneNameEn
            platform = slot.platform
        }
        // The call runs on the io scheduler and delivers on the main thread, so the view callbacks
        // below run there.
        FetchManager.getInstance().getRetrofit(BizTypeEnum.MARKETING.bizType).create(RewardSessionService::class.java)
            .session(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<RewardSessionData>() {
                override fun onApiSuccess(data: RewardSessionData?) {
                    val slotId = data?.slotId
                    // A reply without a slot id ends the task with code -3001 instead of loading a
                    // blank slot.
                    if (slotId.isNullOrBlank()) {
                        view.onLoadFailed(-3001, "no ad slot for task ${slot.taskCode}")
                        return
                    }
                    // The AdSlot is changed in place, so the session's slot holds the server's id
                    // and type from here on.
                    slot.slotId = slotId
                    slot.sdkType = SDKType.fromType(data.sdkType)
                    start(slot)
                }

                override fun onApiFailed(code: Int, msg: String?) = view.onLoadFailed(code, msg)

                // A missing or invalid login reaches the view as code 103.
                override fun notLoginOrTokenInvalid() = view.onLoadFailed(103, "请先登录")
            })
    }

    private fun start(slot: AdSlot) {
        // The server reply can arrive after destroy; without this check a destroyed presenter
        // would still load and show an ad.
        if (destroyed) return
        val adLoader = RewardAd.createRewardVideoAdLoader(activity, slot)
        // Kept so that destroy can release it.
        loader = adLoader
        adLoader.loadAd(object : IRewardVideoAdListener.OnRewardVideoAdListenerWrapper() {
            override fun onAdLoadFailed(code: Int, msg: String?) = view.onLoadFailed(code, msg)

            override fun onMaterialCached() {
                // The ad shows only when cached material is also reported ready; if it is not
                // ready, nothing is shown and no failure is reported.
                if (adLoader.isAdReady()) adLoader.showAd(activity)
            }

            override fun onAdShow() = view.onAdShown()

            override fun onAdClick() = view.onAdClicked()

            override fun onAdClose() = view.onAdClosed()

            // Only the validity flag is passed on; the view's other two arguments are fixed at 0
            // and null.
            override fun onReward(isRewardValid: Boolean) = view.onRewardVerify(isRewardValid, 0, null)
        })
    }

    override fun destroy() {
        // Set before releasing, so a start() reached later returns early.
        destroyed = true
        loader?.destroy()
        loader = null
    }
}
