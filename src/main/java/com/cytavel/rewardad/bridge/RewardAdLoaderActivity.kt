/*
 * Runs a reward task inside a transparent, full-screen activity whose only visible part is a
 * loading dialog. Callers start it with createIntent, or with a link whose query carries the task;
 * fromUri turns that link into the same extras. init reads those extras into an AdSlot, shows the
 * dialog and loads the task. A verify result, a load failure or the dialog's dismissal each finish
 * the activity, and finish also destroys the task.
 */
package com.cytavel.rewardad.bridge

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.ext.logMessage
import com.cytavel.rewardad.presenter.IOnRewardTaskListener
import com.cytavel.rewardad.presenter.IRewardTask
import com.cytavel.ui.app.dialog.HMUILoadingDialog

class RewardAdLoaderActivity : BaseActivity() {

	private var loadingDialog: Dialog? = null
	/**
	 * Created when the activity object is constructed, before onCreate runs, so one task serves
	 * the activity's whole life.
	 */
	private val rewardTask: IRewardTask = RewardAd.createRewardTask(this)

	override fun onCreate(savedInstanceState: Bundle?) {
		// Turns off the opening transition and sets a full-screen window with a transparent status
		// bar before the base class onCreate runs.
		overridePendingTransition(-1, -1)
		ImmersionBar.with(this)
				.fullScreen(true)
				.fitsSystemWindows(false)
				.transparentStatusBar()
				.keyboardEnable(false)
				.init()
		super.onCreate(savedInstanceState)
	}

	override fun init() {
		// Missing extras become "". pageId and slotId stay "" and sdkType stays TYPE_UNKNOWN,
		// because this builder never sets them.
		// A link (/reward_ad/reward_video?taskCode=...) brings its task as the intent's data.
		fromUri(this, intent)?.let { intent = it }
		val taskCode: String = intent.getStringExtra(taskCodeKey) ?: ""
		val sceneNameEn: String = intent.getStringExtra(sceneNameEnKey) ?: ""
		val subSceneNameEn: String = intent.getStringExtra(subSceneNameEnKey) ?: ""
		val platform: String = intent.getStringExtra(platformKey) ?: ""
		// The dialog goes up before load starts, so it covers the whole wait for the ad.
		showLoadingDialog()
		val adSlot = AdSlot.Builder()
				.withTaskCode(taskCode)
				.withSceneNameEn(sceneNameEn)
				.withSubSceneNameEn(subSceneNameEn)
				.withPlatform(platform)
				.build()
		rewardTask.load(adSlot, object : IOnRewardTaskListener.OnRewardTaskListenerWrapper() {
			override fun onRewardVerify(success: Boolean) {
				super.onRewardVerify(success)
				// Dismissing the dialog also fires its dismiss listener, which calls finish as
				// well, so finish is reached twice on this path.
				dismissDialog()
				this@RewardAdLoaderActivity.finish()
			}

			override fun onLoadFailed(code: Int, msg: String?) {
				super.onLoadFailed(code, msg)
				dismissDialog()
				this@RewardAdLoaderActivity.finish()
			}

		})
	}

	private fun showLoadingDialog() {
		// The dialog is built once and then reused; a later call only shows it again.
		if (loadingDialog == null) {
			val builder = HMUILoadingDialog.Builder(this)
			builder.setMessage("加载中...")
			val dialog = builder.build()
			// Back can cancel the dialog but a tap outside cannot. A cancel also dismisses the
			// dialog, so the dismiss listener below finishes the activity in either case.
			dialog.setCancelable(true)
			dialog.setCanceledOnTouchOutside(false)
			dialog.setOnCancelListener {
				logMessage("RewardAdLoaderActivity >> loading cancel!")
			}
			dialog.setOnDismissListener {
				logMessage("RewardAdLoaderActivity >> loading dismiss!")
				finish()
			}
			loadingDialog = dialog
		}
		loadingDialog?.show()
	}

	private fun dismissDialog() {
		loadingDialog?.dismiss()
	}

	override fun getContentView(): Int {
		return R.layout.reward_ad_activity_reward_ad_loader
	}

	override fun finish() {
		overridePendingTransition(-1, -1)
		super.finish()
		// The task is destroyed here and again in onDestroy, so destroy runs more than once for
		// each activity.
		rewardTask.destroy()
	}

	override fun onDestroy() {
		super.onDestroy()
		rewardTask.destroy()
	}

	fun placeholder() {

	}

	companion object {

		private const val taskCodeKey = "taskCode"
		private const val sceneNameEnKey = "sceneNameEn"
		private const val subSceneNameEnKey = "subSceneNameEn"
		private const val platformKey = "platform"

		/**
		 * Matches the exact path only; for example, "/reward_ad/reward_video/" with a trailing
		 * slash returns false.
		 */
		fun isRewardVideoPath(path: String): Boolean {
			return "/reward_ad/reward_video" == path
		}

		/**
		 * Returns null when the intent has no data. Otherwise it builds a new explicit intent for
		 * this activity from the four query parameters, and each absent parameter becomes "". For
		 * ?taskCode=abc that gives taskCode "abc" and "" for the other three. Nothing else from
		 * the old intent is carried over.
		 */
		fun fromUri(context: Context, intent:Intent): Intent? {
			val uri: Uri? = intent.data
			if (uri == null) {
				return null
			}
			val taskCode: String = uri.getQueryParameter(taskCodeKey) ?: ""
			val sceneNameEn: String = uri.getQueryParameter(sceneNameEnKey) ?: ""
			val subSceneNameEn: String = uri.getQueryParameter(subSceneNameEnKey) ?: ""
			val platform: String = uri.getQueryParameter(platformKey) ?: ""
			val rewardAdIntent = Intent(context, RewardAdLoaderActivity::class.java)
			rewardAdIntent.putExtra(taskCodeKey, taskCode)
			rewardAdIntent.putExtra(sceneNameEnKey, sceneNameEn)
			rewardAdIntent.putExtra(subSceneNameEnKey, subSceneNameEn)
			rewardAdIntent.putExtra(platformKey, platform)
			return rewardAdIntent
		}

		/**
		 * Mind the argument order: taskCode comes third, after the two scene names, although it is
		 * stored under its own key.
		 */
		fun createIntent(context: Context, sceneNameEn: String, subSceneNameEn: String, taskCode: String, platform: String): Intent {
			val rewardAdIntent = Intent(context, RewardAdLoaderActivity::class.java)
			rewardAdIntent.putExtra(taskCodeKey, taskCode)
			rewardAdIntent.putExtra(sceneNameEnKey, sceneNameEn)
			rewardAdIntent.putExtra(subSceneNameEnKey, subSceneNameEn)
			rewardAdIntent.putExtra(platformKey, platform)
			return rewardAdIntent
		}
	}
}
