/*
 * Shows a full-screen bottom dialog with one text field and hands the typed text to an
 * OnPublishListener when the keyboard's send action fires. After the view is created, a delayed
 * post focuses the field and raises the keyboard. A coroutine then builds a KeyBoardUtil and, if
 * the keyboard is up, treats its later hiding as a dismissal. The close view and the root view
 * hide the keyboard before closing, and the listener hears about show, publish and dismissal.
 */
package com.hello.pet.livefeed.fragment.block

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import com.hello.pet.support.utils.KeyBoardUtil
import com.cytavel.ads.ext.setDoubleClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetBlockInputFragment @JvmOverloads constructor(private val hintText: String? = null,
                            private val publishListener: OnPublishListener? = null) : DialogFragment(), DialogInterface {

    companion object {

        /**
         * onDialogDismissed can be reached both from the real dialog dismissal and from the
         * keyboard hiding.
         */
        interface OnPublishListener {

            fun onShow()

            fun onDialogDismissed(dialog: DialogInterface)

            fun onPublish(text: String)
        }

    }

    private var mRootView: View? = null

    /**
     * Enforced by truncation in afterTextChanged, not by an input filter.
     */
    private val mMaxLength = 1000
    /**
     * Stays null until the delayed focus step runs, so hideSoftInput does nothing before then.
     */
    private var mInputManager: InputMethodManager? = null

    var keyBoardUtil: KeyBoardUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PetBlockBottomDialog)
        // Recreated by the system, the hint and the publish listener are gone, so the input closes.
        if (publishListener == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pet_block_input_fragment_layout, container, false)
    }


    override fun onStart() {
        super.onStart()
        // Without padding or background and stretched to match parent, the layout covers the whole
        // window, so taps anywhere on the root view reach its listener.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.decorView?.setBackgroundColor(0)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        mRootView = rootView

        rootView.findViewById<EditText>(R.id.editText).hint = hintText

        // 延迟弹出软键盘
        rootView.findViewById<EditText>(R.id.editText).postDelayed({
            rootView.findViewById<EditText>(R.id.editText).requestFocus()
            val inputManager = rootView.context.getSystemService(Context.INPUT_METHOD_SERVICE)
            mInputManager = inputManager as? InputMethodManager
            mInputManager?.showSoftInput(rootView.findViewById(R.id.editText), InputMethodManager.SHOW_FORCED)

            // Runs after the show request so the keyboard has been asked to appear first.
            keyBoardListener()
        }, 250)
        // Only IME_ACTION_SEND with non-empty text publishes, and whitespace-only text counts as
        // non-empty. Returning false leaves the event to default handling, and the field is
        // neither cleared nor closed here.
        rootView.findViewById<EditText>(R.id.editText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val text = rootView.findViewById<EditText>(R.id.editText).text.toString()
                if (!TextUtils.isEmpty(text)) {
                    publishListener?.onPublish(text)
                }
            }
            false
        }
        rootView.findViewById<EditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Pasting until there are 1005 chars keeps the first 1000; setText re-enters this
                // method with length 1000, which stops the loop, and the cursor moves to the end.
                if ((s?.length ?: 0) > mMaxLength) {
                    rootView.findViewById<EditText>(R.id.editText).setText(s.toString().substring(0, mMaxLength))
                    rootView.findViewById<EditText>(R.id.editText).setSelection(rootView.findViewById<EditText>(R.id.editText).length())
                }
            }
        })

        val viewCloseDialog: View = rootView.findViewById(R.id.viewClose)
        // Both close paths go through dismissDilaog so the keyboard is hidden before the dialog
        // goes away.
        viewCloseDialog.setDoubleClickListener {
            dismissDilaog()
        }

        rootView.setDoubleClickListener {
            dismissDilaog()
        }
    }


    private fun keyBoardListener() {
        // 暂定设置为可见即为弹出状态
        lifecycleScope.launch(Dispatchers.IO) {
            // Counted after the 250 ms post, this waits about 750 ms from view creation; IO serves
            // only the wait, and the util is built on the main thread.
            delay(500)
            withContext(Dispatchers.Main) {
                // With no activity the result is null and nothing further happens; the constructor
                // callback is empty.
                keyBoardUtil = activity?.let {
                    KeyBoardUtil(it) { _ ->
                    }
                }
                keyBoardUtil?.let {
                    // The listener is attached only if the keyboard is visible at this check. The
                    // first hide calls onDismiss and the listener removes itself, so it fires at
                    // most once.
                    if (it.keyboardVisible) {
                        keyBoardUtil?.keyboardVisibilityListener = { isShowing ->
                            if (isShowing.not()) {
                                onDismiss(this@PetBlockInputFragment)
                                keyBoardUtil?.keyboardVisibilityListener = null
                            }
                        }
                    }
                }

            }

        }
    }

    override fun cancel() {
        // 空实现
    }

    private fun dismissDilaog() {
        hideSoftInput()
        dismissAllowingStateLoss()

    }

    private fun hideSoftInput() {
        mInputManager?.hideSoftInputFromWindow(mRootView?.findViewById<EditText>(R.id.editText)?.windowToken, 0)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        publishListener?.onDialogDismissed(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        publishListener?.onShow()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a late keyboard hide from calling onDismiss after the view is gone.
        keyBoardUtil?.keyboardVisibilityListener = null
    }
}
