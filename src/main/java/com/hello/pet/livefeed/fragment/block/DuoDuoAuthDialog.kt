/*
 * Shows a bottom-anchored confirmation dialog that counts down three seconds. Tapping confirm, or
 * letting the countdown finish, dismisses the dialog and reports true to the CallBack. The close
 * button dismisses without calling back. The timer is cancelled in onDestroyView so it cannot
 * touch a destroyed view.
 */
package com.hello.pet.livefeed.fragment.block

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hello.pet.R
import com.cytavel.security.widget.ShapeRelativeLayout
import kotlin.jvm.JvmStatic

class DuoDuoAuthDialog : DialogFragment() {
    /**
     * Assigned only in newInstance and not saved in arguments, so a dialog recreated by the system
     * has no callback and postMessage then only dismisses.
     */
    private var mCallBack: CallBack? = null

    companion object {
        @JvmStatic
        fun newInstance(callBack: CallBack): DuoDuoAuthDialog {
            return DuoDuoAuthDialog().apply {
                arguments = Bundle().apply {
                }
                this.mCallBack = callBack
            }

        }
    }
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_duo_duo_auth_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ticks once per second for 3000 ms, and the label shows whole seconds remaining. Integer
        // division floors, so 2999 ms displays 2.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_auth_duoduo_counter)
                    .text = "${millisUntilFinished / 1000}秒..."
            }

            override fun onFinish() {
                // When the countdown finishes, it confirms exactly as a tap on confirm would.
                postMessage()
            }

        }.start()
        requireView().findViewById<ShapeRelativeLayout>(R.id.rl_auth_duoduo_confirm).setOnClickListener {
            postMessage()
        }
        // Closing this way skips postMessage, so the host receives no result at all.
        requireView().findViewById<ImageView>(R.id.iv_auth_duoduo_close).setOnClickListener {
            if (childFragmentManager != null) {
                this.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Dismisses first, then reports true; the callback runs even while the dismissal is still
     * pending.
     */
    fun postMessage() {
        if (parentFragmentManager != null){
            this@DuoDuoAuthDialog.dismissAllowingStateLoss()
        }
        this@DuoDuoAuthDialog.mCallBack?.onResult(true)
    }

    override fun onDestroyView() {
        // requireView throws once the view is gone, so the timer must be stopped before the view
        // is destroyed.
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart. It is made full width with wrapped height and a
        // transparent background so the layout's own shape shows.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    override fun onResume() {
        super.onResume()
        // Anchors the dialog to the bottom of the screen.
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    /**
     * onResult is only ever called with true.
     */
    interface CallBack {
        fun onResult(result: Boolean)
    }
}
