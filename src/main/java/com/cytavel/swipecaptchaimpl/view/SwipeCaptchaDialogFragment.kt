/*
 * A dialog fragment that inflates the slider captcha layout and keeps the listener its owner sets.
 * show(manager) adds it under a fixed tag.
 */
package com.cytavel.swipecaptchaimpl.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hello.pet.R
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener

/** Dialog holding the slider captcha (R.id.swipeCaptchaView); its owner binds the puzzle on start. */
class SwipeCaptchaDialogFragment : DialogFragment() {
    /**
     * Anyone can read it, but it is set only through setOnSwipeCaptchListener.
     */
    var listener: OnSwipeCaptchaListener? = null
        private set

    fun setOnSwipeCaptchListener(listener: OnSwipeCaptchaListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.swipe_captcha_dialog, container, false)

    fun show(manager: FragmentManager) {
        // The fixed tag lets the owner look up the shown dialog with findFragmentByTag.
        show(manager, "SwipeCaptchaDialogFragment")
    }
}
