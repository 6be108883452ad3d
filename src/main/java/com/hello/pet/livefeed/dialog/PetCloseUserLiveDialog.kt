/*
 * A centred confirmation dialog fragment whose title, subtitle, button labels and confirm action
 * are supplied through setters before it is shown. onCreateView inflates the layout, copies the
 * stored strings into the views, sizes the window and sets up ImmersionBar. onDestroy tears
 * ImmersionBar down. Confirm only forwards the click to the registered listener, while cancel
 * dismisses the dialog.
 */
package com.hello.pet.livefeed.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.utils.ScreenUtils

class PetCloseUserLiveDialog : DialogFragment() {


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NO_TITLE, R.style.DialogCenterFullScreen)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.pet_block_user_live_close_layout, container, false)
		val tvTitle=view.findViewById<TextView>(R.id.tv_title)
		val tvSubTitle=view.findViewById<TextView>(R.id.tv_sub_title)
		val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
		val btnCancel = view.findViewById<Button>(R.id.btn_cancel)

		tvTitle.text = mTitle
		btnConfirm.text=mConfirm
		btnCancel.text=mCancel

		// A null or empty subtitle collapses the view with GONE, so it leaves no blank gap.
		if(TextUtils.isEmpty(mSubTitle)){
			tvSubTitle.visibility=View.GONE
		}else{
			tvSubTitle.visibility=View.VISIBLE
			tvSubTitle.text=mSubTitle
		}

		// Confirm does not dismiss. The listener must close the dialog itself, and with no
		// listener the button does nothing.
		btnConfirm?.setOnClickListener {
			onClickListener?.onClick(it)
		}
		btnCancel?.setOnClickListener {
			dismiss()
		}

		dialog?.window?.run {
			attributes?.gravity = Gravity.CENTER
			// The width is the screen width less DpUtils.dp2px(55f), which leaves a margin around
			// the centred dialog.
			val width: Int = ScreenUtils.getScreenWidth(view.context) - DpUtils.dp2px(55f)
			attributes?.width =
				width
			attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
			// Reassigning attributes hands the edited layout params back to the window. Only
			// changing fields on the returned object would not apply them.
			attributes = attributes
		}
		ImmersionBar.with(this)
				.transparentNavigationBar()
				.fitsSystemWindows(true)
				.init()

		return view
	}


	override fun onDestroy() {
		super.onDestroy()
		try {
			ImmersionBar.with(this).destroy()
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}


	//标题
	private var mTitle: String?=null

	//副标题
	private var mSubTitle: String?=null

	//确定
	private var mConfirm: String?=null

	/**
	 * These setters only store values, which onCreateView reads. They must be called before the
	 * view is created, or the views keep their null text.
	 */
	fun setTitle(title: String){
		mTitle = title
	}

	fun setSubTitle(subtitle: String){
		mSubTitle = subtitle
	}

	fun setConfirmStr(confirm: String){
		mConfirm = confirm
	}

	//取消
	private var mCancel: String?=null

	fun setCancelStr(cancel: String){
		mCancel = cancel
	}

	//确定按钮监听者
	private var onClickListener: View.OnClickListener? = null

	fun setOnClickListener(listener: View.OnClickListener?){
		onClickListener = listener
	}

}
