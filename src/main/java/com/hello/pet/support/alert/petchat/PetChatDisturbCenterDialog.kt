/*
 * Shows a centred confirm dialog with a title, a confirm button and a cancel button, and the
 * caller sets all of their labels. The setters store the texts and a listener in fields. The texts
 * are copied into the views once in onCreateView, so they must be set before the dialog is shown,
 * while the listener is read on each confirm click. The window is centred and made narrower than
 * the screen. ImmersionBar is started in onCreateView and released in onDestroy.
 */
package com.hello.pet.support.alert.petchat

import android.os.Bundle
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
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ui.utils.dp2px

class PetChatDisturbCenterDialog : DialogFragment() {
    /**
     * Any of these three texts left unset stays null and leaves its view blank.
     */
    private var mTitle: String? = null
    private var mConfirm: String? = null
    private var mCancel: String? = null
    private var onClickListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogCenterFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.pet_chat_distrub_center_dialog, container, false)

        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val confirmButtonView = view.findViewById<Button>(R.id.btn_confirm)
        val cancelButtonView = view.findViewById<Button>(R.id.btn_cancel)

        titleView.text = mTitle
        confirmButtonView.text = mConfirm
        cancelButtonView.text = mCancel

        confirmButtonView?.apply {
            setOnClickListener {
                // Confirm forwards the click with the button as argument and does not dismiss;
                // closing is left to the listener.
                onClickListener?.onClick(it)
            }
        }

        cancelButtonView?.apply {
            // Cancel only dismisses and never reaches onClickListener.
            setOnClickListener { dismiss() }
        }

        dialog?.window?.apply {
            var lp: WindowManager.LayoutParams? = null
            // Width is the screen width in pixels minus dp2px(40). For example, on a
            // 1080-pixel-wide screen where dp2px(40) gives 120, the window is 960 pixels wide,
            // which leaves 60 pixels on each side once centred.
            var widPx = ScreenUtils.getScreenWidth(view.context) - dp2px(40)
            lp = attributes
            lp?.apply {
                gravity = Gravity.CENTER
                width = widPx
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Writing the edited params back is what applies the centre gravity and the width to
            // the window.
            attributes = lp
        }
        ImmersionBar.with(this).transparentNavigationBar().fitsSystemWindows(true).init()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any exception from releasing ImmersionBar is printed and swallowed, so onDestroy
            // completes.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setTitle(title: String) {
        this.mTitle = title
    }

    fun setConfirmStr(confirm: String) {
        this.mConfirm = confirm
    }

    fun setCancelStr(cancel: String) {
        this.mCancel = cancel
    }

    /**
     * Replaces any earlier listener; passing null leaves confirm clicks with no effect.
     */
    fun setOnClickListener(listener: View.OnClickListener?) {
        this.onClickListener = listener
    }
}
