package com.cytavel.rewardad.bridge

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rewardad.ext.logMessage
import com.cytavel.rewardad.presenter.IRewardTask

/**
 * Same service name as the Sparrow bridge service.
 */
@HybridService(name = "rewardAd")
class HybridRewardAdService : BaseHybridService() {

	/**
	 * Set to null after destroy, so a second onDestroy won't destroy the same task twice.
	 */
	private var rewardTask: IRewardTask? = null

	override fun onCreate(hybridHost: HybridHost?) {
		super.onCreate(hybridHost)
		logMessage("HybridRewardAdService >> onCreate")
	}

	override fun onDestroy() {
		super.onDestroy()
		logMessage("HybridRewardAdService >> onDestroy")
		rewardTask?.destroy()
		rewardTask = null
	}

	@HybridMethod
	fun loadRewardTaskAd(jsCallProto: JsCallProto) {
	}

}
