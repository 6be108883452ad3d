/*
 * Shows a full-screen, transparent dialog with one text field and a publish button, opens the soft
 * keyboard, and passes non-empty text to a publish callback. After the view is created, a delayed
 * step focuses the field, shows the keyboard and starts keyBoardListener. That listener reports
 * the input area's screen top and calls onDismiss when the keyboard hides. The close view and taps
 * on the root both hide the keyboard and dismiss the dialog.
 */
package com.pet.circle.main.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import com.hello.pet.support.utils.KeyBoardUtil
import com.pet.circle.main.utils.setNoDoubleClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implementing DialogInterface lets the fragment pass itself to onDismiss, and cancel is left
 * empty.
 */
class PetCircleInputFragment @JvmOverloads constructor(private val hintText: String? = null, val publishListener:OnPublishListener? = null) : DialogFragment(), DialogInterface {
    var keyBoardUtil: KeyBoardUtil? = null

    /**
     * 输入管理器
     */
    private var mInputManager: InputMethodManager? = null

    /**
     * 根布局View
     */
    private var mRootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PetCircleBottomDialog)
        // Recreated by the system, the hint and the publish listener are gone, so the input closes.
        if (publishListener == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.pet_circle_input_fragment_layout, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
            // The window fills the screen with no dim or background, so taps outside the input
            // reach the root view's dismiss listener.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.setDimAmount(0f)
        }
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        mRootView = rootView
        rootView.findViewById<EditText>(R.id.editText).hint = hintText
        // Focus and keyboard are requested 150 ms after view creation, and keyBoardListener then
        // waits another 400 ms, so the visibility check runs about 550 ms in.
        rootView.findViewById<EditText>(R.id.editText).postDelayed({
            rootView.findViewById<EditText>(R.id.editText).requestFocus()
            mInputManager = rootView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            mInputManager?.showSoftInput(rootView.findViewById<EditText>(R.id.editText),InputMethodManager.SHOW_IMPLICIT)
            keyBoardListener()
        }, 150)
        rootView.findViewById<Button>(R.id.btnPublish).setNoDoubleClickListener {
            val content = rootView.findViewById<EditText>(R.id.editText).text.toString()
            // Publishing does not dismiss the dialog, and whitespace-only text still passes
            // because isEmpty only checks for zero length.
            if (!TextUtils.isEmpty(content)) {
                publishListener?.onPublish(content)
            }
        }
        rootView.findViewById<View>(R.id.viewClose).setOnClickListener {
            dismissDilaog()
        }
        rootView.setOnClickListener {
            dismissDilaog()
        }
    }

    private fun keyBoardListener() {
        // The coroutine belongs to the fragment's lifecycle, and KeyBoardUtil and the views are
        // only touched after switching back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(400)
            withContext(Dispatchers.Main) {
                // If the fragment is detached, activity is null, so no util is built and nothing
                // is reported.
                keyBoardUtil = activity?.let { KeyBoardUtil(it) {
                } }
                // If the keyboard is not yet visible at this check, no top is reported and no hide
                // listener is set.
                if (keyBoardUtil?.keyboardVisible == true) {
                    publishListener?.onShowInputView(getInputLocationScreen())
                    keyBoardUtil?.keyboardVisibilityListener = {
                        if (it.not()){
                            onDismiss(this@PetCircleInputFragment)
                            keyBoardUtil?.keyboardVisibilityListener = null
                        }
                    }
                }
            }
        }
    }

    internal fun getInputLocationScreen(): Int {
        // Only the y coordinate is returned, and it stays 0 when the root or cl_input is missing.
        val location = intArrayOf(0, 0)
        mRootView?.findViewById<ConstraintLayout>(R.id.cl_input)?.getLocationOnScreen(location)
        return location[1]
    }

    private fun dismissDilaog() {
        hideSoftInput()
        dismissAllowingStateLoss()
    }

    private fun hideSoftInput() {
        // This does nothing until the delayed step has set mInputManager.
        mInputManager?.hideSoftInputFromWindow(mRootView?.findViewById<EditText>(R.id.editText)?.windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener stops a later keyboard change from calling onDismiss after the
        // view is gone.
        keyBoardUtil?.keyboardVisibilityListener = null
    }

    override fun cancel() {}

    companion object {
        interface OnPublishListener {
            fun onPublish(content: String)
            fun onShowInputView(top: Int)
        }
    }
}
