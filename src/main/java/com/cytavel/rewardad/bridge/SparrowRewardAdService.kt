package com.cytavel.rewardad.bridge

import android.app.Activity

import com.cytavel.rewardad.presenter.IRewardTask
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

import java.util.HashMap
import java.util.WeakHashMap

@SparrowService("rewardAd")
class SparrowRewardAdService : BaseSparrowService() {

	/**
	 * Weak keys drop an entry once its Activity is garbage collected.
	 */
	private val rewardTasks: WeakHashMap<Activity, IRewardTask?> = WeakHashMap()

	@SparrowMethod("loadRewardTaskAd")
	fun loadRewardTaskAd(serviceEntity: ServiceEntity) {
	}

	private fun sendSuccess(serviceEntity: ServiceEntity) {
		// A code of 0 means success.
		sendResponse(serviceEntity, 0, "success")
	}

	private fun sendResponse(serviceEntity: ServiceEntity, code: Int, msg: String?) {
		val params = HashMap<String, Any>()
		params["code"] = code
		// A null message is sent as "", so the callback always gets both keys.
		params["message"] = msg?:""
		serviceEntity.callback.onCallback(params)
	}
}
