/*
 * Exposes the reward-task flow to the gateway as service rewardAd, method loadRewardTaskAd. Each
 * call builds an AdSlot from the request params and runs a new task on the top activity. The
 * answer goes through the request's callback as a map of code and message. Tasks are kept per
 * activity in a weak map, so an entry goes away once its activity is no longer strongly held
 * elsewhere.
 */
package com.cytavel.rewardad.bridge

import android.app.Activity

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.presenter.IOnRewardTaskListener
import com.cytavel.rewardad.presenter.IRewardTask
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

import java.util.HashMap
import java.util.WeakHashMap

@SparrowService("rewardAd")
class SparrowRewardAdService : BaseSparrowService() {

	private val rewardTasks: WeakHashMap<Activity, IRewardTask?> = WeakHashMap()

	/**
	 * Plays the reward video of the task Flutter names (taskCode, sceneNameEn, subSceneNameEn,
	 * platform) over the top page; answers success once it rewarded, else the failure.
	 */
	@SparrowMethod("loadRewardTaskAd")
	fun loadRewardTaskAd(serviceEntity: ServiceEntity) {
		// With no top activity the caller gets code -1 with "no page", and no task is made.
		val activity = ActivityUtils.getTopActivity() ?: return sendResponse(serviceEntity, -1, "no page")
		val params = serviceEntity.params
		// Each param value is turned to text with toString, and a missing key gives "".
		val adSlot = AdSlot.Builder()
				.withTaskCode(params["taskCode"]?.toString() ?: "")
				.withSceneNameEn(params["sceneNameEn"]?.toString() ?: "")
				.withSubSceneNameEn(params["subSceneNameEn"]?.toString() ?: "")
				.withPlatform(params["platform"]?.toString() ?: "")
				.build()
		// A new request on the same activity destroys that activity's earlier task first, so each
		// activity holds at most one task.
		rewardTasks[activity]?.destroy()
		val task = RewardAd.createRewardTask(activity)
		rewardTasks[activity] = task
		task.load(adSlot, object : IOnRewardTaskListener.OnRewardTaskListenerWrapper() {
			override fun onLoadFailed(code: Int, msg: String?) = sendResponse(serviceEntity, code, msg)

			override fun onRewardVerify(success: Boolean) =
					if (success) sendSuccess(serviceEntity) else sendResponse(serviceEntity, -1, "not rewarded")
		})
	}

	private fun sendSuccess(serviceEntity: ServiceEntity) {
		sendResponse(serviceEntity, 0, "success")
	}

	/**
	 * Code 0 means rewarded, and -1 means no page or no reward. A load failure passes its own code
	 * through. A null message is sent as "".
	 */
	private fun sendResponse(serviceEntity: ServiceEntity, code: Int, msg: String?) {
		val params = HashMap<String, Any>()
		params["code"] = code
		params["message"] = msg?:""
		serviceEntity.callback.onCallback(params)
	}
}
