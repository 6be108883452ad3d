/*
 * Shows a bottom sheet that cannot be cancelled, filled from a PetConventionRes with a title,
 * subtitle, button text and an image loaded with Glide. Pressing the button posts a confirm
 * request on a background coroutine and logs a click event. When a response arrives, the main
 * thread dismisses the sheet only on success, and finishes the hosting activity in either case. If
 * launching the coroutine throws, the activity is finished at once.
 */
package com.hello.pet.livefeed.dialog

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetConventionActivity
import com.hello.pet.livefeed.attribution.PetConventionRes
import com.hello.pet.livefeed.attribution.PetConventionSureReq
import com.hello.pet.livefeed.attribution.PetProtocolNetClient
import com.hello.pet.reward.PetRewardVideo
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.bumptech.glideMock.Glide
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetConventionDialog(val activity: PetConventionActivity,
                          val entity: PetConventionRes) {

	/**
	 * 弹窗
	 */
	private var bottomDialog: BottomDialog? = null

	private var titleView: TextView? = null
	private var subTitleView: TextView? = null
	private var bottomButtonView: TextView? = null
	private var conventionImageView: ImageView? = null

	/**
	 * 展示弹窗
	 */
	fun show() {
		// Nothing is built when the activity is finishing or destroyed, because inflating views
		// and showing a window there would fail.
		if (activity?.isFinishing != false || activity?.isDestroyed != false) {
			return
		}
		entity ?: return

		val inflater = LayoutInflater.from(activity)
		val rootDialogView = inflater.inflate(R.layout.pet_convention_dialog_layout, null)
		val dialog = BottomDialog(activity, R.style.payDialog)
		// Neither the back key nor an outside tap closes the sheet, so the button is the way
		// forward.
		dialog.setCancelable(false)
		dialog.setCanceledOnTouchOutside(false)
		dialog.setContentView(rootDialogView)
		this.bottomDialog = dialog

		titleView = rootDialogView.findViewById(R.id.title_tv)
		subTitleView = rootDialogView.findViewById(R.id.subTitle_tv)
		bottomButtonView = rootDialogView.findViewById(R.id.bottom_btn_tv)
		conventionImageView = rootDialogView.findViewById(R.id.convention_img)

		bottomButtonView?.setOnClickListener {
			agreeConvention()

			//埋点
			reportAgreeClick()
		}

		titleView?.text = entity.title
		subTitleView?.text = entity.subTitle
		bottomButtonView?.text = entity.buttonText
		Glide
				.with(activity)
				.load(entity.url)
				.into(conventionImageView!!)

		bottomDialog?.show()
	}

	/**
	 * 同意
	 */
	private fun agreeConvention() {
		try {
			GlobalScope.launch {
				// If the service or the response is null, the also block is skipped, and neither
				// dismiss nor finish takes place.
				PetProtocolNetClient.fetchConventionService()?.confirmProtocol(PetConventionSureReq())
						?.awaitHiResponse()
						?.also {
							// The result is handled on the UI thread because the dialog and the
							// activity must be touched there.
							PetRewardVideo.runOnUIThread {
								if (it.isSuccess) {
									bottomDialog?.dismiss()
								}
								activity.finish()
							}
						}

			}
		} catch (e: Exception) {
			activity.finish()
		}
	}

	/**
	 * 埋点
	 */
	private fun reportAgreeClick() {
		// Any tracking exception is swallowed, so logging does not interrupt the click handling.
		try {
			HiUBT.getInstance().track(
					ClickButtonEvent("miaowa",
							"miaowa_homepage",
							"miaowa_app_protectionAgreement")
			)
		} catch (e: Exception) {
		}
	}
}
