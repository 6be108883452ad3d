/*
 * A dialog that, on show, clears the window's decor padding, stretches it to full width with
 * content height and centres it, then runs an optional callback.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.hello.pet.R

class PetCenterDialog : AppCompatDialog {
	constructor(context: Context) : this(context, R.style.petCenterDialog)
	constructor(context: Context, theme: Int) : super(context, theme)
	constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

	override fun show() {
		window?.let {
			it.decorView.setPadding(0, 0, 0, 0)
			it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			it.setGravity(Gravity.CENTER)
		}
		super.show()
		// This runs after super.show(), so the callback sees the dialog already on screen; a null
		// callback is skipped.
		onShowCallback?.invoke()
	}

	var onShowCallback: (() -> Unit)? = null

}
