/*
 * Shows a caller-supplied view as the whole content of a dimmed, centered, untitled dialog, with
 * an optional view that closes it. newInstance stores the content view, the close view and the
 * width, then calls create(), which runs onCreate. onCreate sets the content directly, attaches
 * the dismiss handler and applies the window settings. Tapping outside also cancels the dialog.
 */
package com.cytavel.ads.widget.insert.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.hello.pet.R
import com.cytavel.ads.ext.OnLazyClickListener

@Deprecated(
    "",
    ReplaceWith("HBInsertAdView")
)
class HBAdvertDialog2(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId) {
    companion object {
        /**
         * closeView may be null. In that case nothing is wired, and the dialog closes only by an
         * outside tap or cancel.
         */
        fun newInstance(contentView: View, closeView: View?, width: Int): HBAdvertDialog2 {
            return HBAdvertDialog2(contentView.context, R.style.CustomDialogStyle).apply {
                this.contentView = contentView
                this.closeView = closeView
                this.width = width
                this.create()
            }
        }
    }

    private var width = 0

    private lateinit var contentView: View

    private var closeView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The view becomes the window's content root, so it must not already have a parent.
        setContentView(contentView)
        closeView?.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                dismiss()
            }
        })
        showHistoryAnimation()
    }

    /**
     * The window setup is the same as in HBAdvertDialog. The attributes are written back so the
     * width and the 50% dim take effect. The background is made transparent so only contentView
     * draws.
     */
    private fun showHistoryAnimation() {
        setCanceledOnTouchOutside(true)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val attributes = window.attributes
            attributes.dimAmount = 0.5f
            attributes.horizontalMargin = 0f
            attributes.width = width
            window.attributes = attributes
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Throwable) {
        }
    }

}
