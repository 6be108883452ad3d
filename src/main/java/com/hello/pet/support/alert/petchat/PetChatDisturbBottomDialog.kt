/*
 * Shows a bottom sheet with a tip text, one action button whose label and click behaviour come
 * from the caller, and a cancel button. The caller sets the tip, the label and the listener
 * through the three setters. The texts are copied into the views only in onCreateView, so their
 * setters must run before the dialog is shown, while the listener is read at click time.
 * onCreateView also pins the window to the bottom at full width and starts ImmersionBar, which
 * onDestroy releases.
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

class PetChatDisturbBottomDialog : DialogFragment() {
    /**
     * Null if setDistrubTip is never called, in which case the tip view shows no text; the same
     * holds for the button label below.
     */
    private var distrubTip: String? = null
    private var distrubBtnStr: String? = null
    private var onClickListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.pet_chat_distrub_bottom_dialog, container, false)

        val distrubTipView = view.findViewById<TextView>(R.id.tv_distrub_tip)
        val distrubBtnView = view.findViewById<Button>(R.id.btn_not_distrub)
        val cancelBtnView = view.findViewById<Button>(R.id.btn_cancel)

        distrubTipView.text = distrubTip
        distrubBtnView.text = distrubBtnStr

        distrubBtnView?.apply {
            setOnClickListener {
                // Forwards the click with the clicked button as argument; the dialog stays open
                // unless the listener closes it.
                onClickListener?.onClick(it)
            }
        }

        cancelBtnView?.apply {
            // Cancel only closes the dialog and never calls onClickListener.
            setOnClickListener { dismiss() }
        }

        dialog?.window?.apply {
            var lp: WindowManager.LayoutParams? = null
            // The edited params are assigned back below so the window applies the bottom gravity
            // and full width.
            lp = attributes
            lp?.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            attributes = lp
        }
        ImmersionBar.with(this).transparentNavigationBar().fitsSystemWindows(true).init()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            // An exception from releasing ImmersionBar is printed and swallowed, so onDestroy
            // still completes.
            e.printStackTrace()
        }
    }

    fun setDistrubTip(tip: String) {
        this.distrubTip = tip
    }

    fun setDistrubBtnStr(btnStr: String) {
        this.distrubBtnStr = btnStr
    }

    /**
     * Passing null removes the action, so the main button then does nothing when clicked.
     */
    fun setOnClickListener(listener: View.OnClickListener?) {
        this.onClickListener = listener
    }
}
