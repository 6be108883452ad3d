/*
 * Shows a dialog whose window spans the full width, wraps its content height and sits at the
 * bottom of the screen with no decor padding; both constructors apply this layout once the
 * superclass has built the window.
 */
package com.rentatix.sinan.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.hello.pet.R

class SNDialog : Dialog {

    /**
     * Only this constructor applies the SN_Dialog_FullScreen theme; the cancelable constructor
     * keeps the default dialog theme.
     */
    constructor(context: Context) : super(context, R.style.SN_Dialog_FullScreen) {
        initWindow()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener)
            : super(context, cancelable, cancelListener) {
        initWindow()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
    }

    private fun initWindow() {
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun show() {
        super.show()
    }
}
