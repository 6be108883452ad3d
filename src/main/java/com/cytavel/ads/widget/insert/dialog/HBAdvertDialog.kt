/*
 * Shows a caller-built ad view centered in a dimmed, untitled dialog of a given window width.
 * newInstance sets the width, view and tag before calling create(), because create() runs onCreate
 * and onCreate reads those fields. onCreate inflates a container layout and places the ad view in
 * it. It then wires the container's close button to dismiss and configures the window. Tapping
 * outside the dialog cancels it.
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
import androidx.appcompat.widget.AppCompatImageView
import com.hello.pet.R
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.ext.OnLazyClickListener

@Deprecated(
    "",
    ReplaceWith("HBInsertAdView")
)
class HBAdvertDialog(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId) {
    companion object {
        /**
         * The width is assigned straight to the window's layout params width, so layout constants
         * such as MATCH_PARENT work as well as pixel sizes.
         */
        fun newInstance(view: View, with: Int, tag: String?): HBAdvertDialog {
            return HBAdvertDialog(view.context, R.style.CustomDialogStyle).apply {
                this.width = with
                this.insertAdView = view
                this.dialogTag = tag
                // create() has to come last: it triggers onCreate, which reads the lateinit
                // insertAdView, and reading that before assignment throws.
                this.create()
            }
        }
    }

    private var dialogTag: String? = null

    private var width = 0

    private lateinit var insertAdView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val dialogView = View.inflate(context, R.layout.hb_ad_dialog_container, null).also {
            setContentView(it)
        }
        // A View can have only one parent. If the ad view is already attached elsewhere, the
        // container is shown without it and the close button gets no listener.
        if (insertAdView.parent == null) {
            val layout = dialogView.findViewById<RatioFrameLayout>(R.id.hbDialogLayout)
            layout.addView(insertAdView)
            val close = dialogView.findViewById<AppCompatImageView>(R.id.actionDialogClose)
            close.setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(view: View) {
                    dismiss()
                }
            })
        }
        showHistoryAnimation()
    }


    /**
     * Outside taps cancel the dialog and the window is centered with a 50% dim behind it.
     * Assigning the attributes back is what applies the new width and dim. Clearing
     * FLAG_ALT_FOCUSABLE_IM lets the window interact with the input method. The transparent
     * background leaves only the inflated layout visible.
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
