/*
 * Shows a transparent, undimmed, bottom-anchored dialog with one comment input and a publish
 * button. In onViewCreated, commentType, fromSource and commentFrom decide whether the input gets
 * focus and the soft keyboard after 450 ms or 150 ms, or has its focus cleared instead; every
 * branch then calls keyBoardListener. That waits a further 400 ms, builds a KeyBoardUtil and, if
 * the keyboard is showing, reports the input's screen top and clears focus once the keyboard
 * hides. mRootView, set only in onViewCreated, is shared by every helper.
 */
package com.pet.circle.main.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import com.hello.pet.support.utils.KeyBoardUtil
import com.pet.circle.main.utils.CircleConstants
import com.pet.circle.main.utils.setNoDoubleClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetCircleKeyboardFragment @JvmOverloads constructor(
    private val hintText: String? = null,
    private val commentType: Int? = null,
    private val fromSource: String? = null,
    private val commentFrom: String? = null,
    private val publishListener: OnPublishListener? = null
) : DialogFragment(), DialogInterface {
    /**
     * Stays null until onViewCreated, so helpers called earlier do nothing through their safe-call
     * chains.
     */
    private var mRootView: View? = null
    private var mInputManager: InputMethodManager? = null
    private var keyBoardUtil: KeyBoardUtil? = null

    companion object {
        interface OnPublishListener {
            fun onPublish(content: String)
            //展示输入键盘
            fun onShowInputView(top: Int)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PetCircleBottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pet_circle_keyboard_fragment_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Window settings go in onStart because the dialog's window exists by then; the attributes
        // are reassigned below so the bottom gravity is applied.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

        dialog?.window?.attributes?.also {
            it.gravity = Gravity.BOTTOM

            dialog?.window?.attributes = it
        }
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setDimAmount(0.0f)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        this.mRootView = rootView
        rootView.findViewById<EditText>(R.id.editText).hint = hintText
        mInputManager =
            rootView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        // commentFrom is compared with the text "null", so a null reference does not match; only
        // type 10 from FROM_SOURCE_COMMENT waits the longer 450 ms before focusing.
        if (commentType != null && commentType == 10 && fromSource.equals(CircleConstants.FROM_SOURCE_COMMENT) && (commentFrom == "null" || CircleConstants.COMMENT_ICON == commentFrom)) {//自定义评论键盘
            rootView.findViewById<EditText>(R.id.editText).postDelayed({
                rootView.findViewById<EditText>(R.id.editText).requestFocus()
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                mInputManager?.showSoftInput(rootView.findViewById<EditText>(R.id.editText), 1)
                keyBoardListener()
            }, 450L)
        } else if (commentType == null || commentType != 5) {
            rootView.findViewById<EditText>(R.id.editText).postDelayed({
                keyBoardListener()
            }, 150L)
            hideEditCursor()
        } else {
            rootView.findViewById<EditText>(R.id.editText).postDelayed({
                rootView.findViewById<EditText>(R.id.editText).requestFocus()
                mInputManager?.showSoftInput(rootView.findViewById<EditText>(R.id.editText), 1)
                keyBoardListener()
            }, 150L)
        }

        val mBtnPublish = rootView.findViewById<TextView>(R.id.btnPublish)
        mBtnPublish.setNoDoubleClickListener {
            val content = rootView.findViewById<EditText>(R.id.editText).text.toString()
            // Empty text is ignored, but whitespace-only text is still passed on; the dialog is
            // neither dismissed nor cleared here.
            if (!TextUtils.isEmpty(content)) {
                publishListener?.onPublish(content)
            }
        }


        rootView.findViewById<EditText>(R.id.editText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    // 高亮显示
                    rootView.findViewById<TextView>(R.id.btnPublish)
                        .setBackgroundResource(R.drawable.pet_circle_btn_comment_publish)
                } else {
                    // 灰色显示
                    rootView.findViewById<TextView>(R.id.btnPublish)
                        .setBackgroundResource(R.drawable.pet_circle_btn_default_publish)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

     /**
      * Making the container focusable in touch mode gives focus a place to move to when the
      * EditText clears it, which removes the cursor.
      */
     fun hideEditCursor() {
        mRootView?.findViewById<ConstraintLayout>(R.id.cl_comment_input)?.isFocusableInTouchMode =
            true
        mRootView?.findViewById<EditText>(R.id.editText)?.clearFocus()
        hideSoftInput()
    }


    private fun keyBoardListener() {
        // The IO dispatcher is used only for the delay; total wait from view creation is
        // 150+400=550 ms or 450+400=850 ms. lifecycleScope cancels it when the fragment is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(400L)
            withContext(Dispatchers.Main) {
                // A new KeyBoardUtil is built on each call; its constructor callback does nothing.
                keyBoardUtil = activity?.let { it ->
                    KeyBoardUtil(it){tab ->

                    }
                }
                keyBoardUtil?.also {
                    // Visibility is checked once, so if the keyboard is not up yet no hide
                    // listener is set.
                    if (it.keyboardVisible) {
                        publishListener?.onShowInputView(getInputLocationScreen())
                        it.keyboardVisibilityListener = { showStatus ->
                            if (!showStatus) {
                                hideEditCursor()
                            }
                        }
                    }
                }

            }
        }
    }


    private fun getInputLocationScreen(): Int {
        val mLayout = mRootView?.findViewById<ConstraintLayout>(R.id.cl_comment_input)
        val location = IntArray(2)
        mLayout?.getLocationOnScreen(location)
        // Index 1 is y; it stays 0 when the layout is not found.
        return location[1]
    }

    private fun dismissDilaog() {
        // The keyboard is hidden before dismissal; dismissAllowingStateLoss still works after
        // state has been saved.
        hideSoftInput()
        dismissAllowingStateLoss()
    }


    private fun hideSoftInput() {
        val windowToken = mRootView?.findViewById<EditText>(R.id.editText)?.windowToken
        mInputManager?.hideSoftInputFromWindow(windowToken, 0)
    }


    /**
     * Required by DialogInterface and has no effect here.
     */
    override fun cancel() {

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the listener so a later keyboard hide cannot call hideEditCursor on a destroyed
        // view.
        keyBoardUtil?.keyboardVisibilityListener = null
    }

    fun clearData() {
        // Emptying the text fires onTextChanged, which turns the publish button back to grey.
        mRootView?.findViewById<EditText>(R.id.editText)?.setText("")
    }
}
