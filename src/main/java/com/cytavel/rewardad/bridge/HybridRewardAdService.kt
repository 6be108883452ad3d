/*
 * Exposes the reward-task flow to web pages under the service name rewardAd. Each loadRewardTaskAd
 * call turns the page's JSON model into an AdSlot and replaces the service's single held task with
 * a new one. The answer goes back through that call's callback id. onDestroy ends whatever task is
 * still held.
 */
package com.cytavel.rewardad.bridge

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.ext.logMessage
import com.cytavel.rewardad.presenter.IOnRewardTaskListener
import com.cytavel.rewardad.presenter.IRewardTask
import org.json.JSONObject

@HybridService(name = "rewardAd")
class HybridRewardAdService : BaseHybridService() {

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

	/**
	 * Plays the reward video of the task the page names (model: taskCode, sceneNameEn,
	 * subSceneNameEn, platform) and answers {"rewarded": true|false} when it closes, or a failure.
	 */
	@HybridMethod
	fun loadRewardTaskAd(jsCallProto: JsCallProto) {
		// With no host activity the call returns without answering the page at all.
		val activity = activity ?: return
		// A null or malformed model becomes an empty object, so optString below yields "" for
		// every field.
		val model = try { JSONObject(jsCallProto.model ?: "{}") } catch (e: Exception) { JSONObject() }
		val adSlot = AdSlot.Builder()
				.withTaskCode(model.optString("taskCode"))
				.withSceneNameEn(model.optString("sceneNameEn"))
				.withSubSceneNameEn(model.optString("subSceneNameEn"))
				.withPlatform(model.optString("platform"))
				.build()
		// Only one task is held at a time; a new call destroys the previous task whether or not it
		// has finished.
		rewardTask?.destroy()
		val task = RewardAd.createRewardTask(activity)
		rewardTask = task
		task.load(adSlot, object : IOnRewardTaskListener.OnRewardTaskListenerWrapper() {
			override fun onLoadFailed(code: Int, msg: String?) {
				// The loader's code goes in the data object, and a null message is sent as "".
				jsCallbackHandler.callbackFail(JSONObject().put("code", code), msg ?: "", jsCallProto.callbackId)
			}

			override fun onRewardVerify(success: Boolean) {
				jsCallbackHandler.callbackOk(JSONObject().put("rewarded", success), jsCallProto.callbackId)
			}
		})
	}

}
