/*
 * Holds a single numeric EditText that accepts at most codeLength characters and passes the whole
 * code to the OnInputFinishedListener once that length is reached. active focuses it and raises
 * the soft keyboard, and clearInputString empties it so a new code can be typed.
 */
package com.cytavel.userbundle.business.login.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter

/**
 * Code input: reports the whole code to its listener once codeLength characters are typed.
 */
open class InputEditTextGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, private val codeLength: Int = 6
) : LinearLayout(context, attrs) {

    private var listener: IInputEditTextGroupPresenter.OnInputFinishedListener? = null
    val input: EditText = EditText(context)

    init {
        input.inputType = InputType.TYPE_CLASS_NUMBER
        // With this cap the text can never pass codeLength, so the == check below fires once per
        // fill.
        input.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        input.gravity = Gravity.CENTER
        input.letterSpacing = 0.8f
        input.textSize = 24f
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // With the default length 6, the sixth digit reports the code; deleting one digit
                // and typing again reports once more.
                if (s != null && s.length == codeLength) listener?.onInputFinished(s.toString())
            }
        })
    }

    fun setOnInputFinishedListener(listener: IInputEditTextGroupPresenter.OnInputFinishedListener?) {
        this.listener = listener
    }

    fun active() {
        input.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(input, 0)
    }

    fun clearInputString() {
        // Empty text has length 0, so clearing never reports.
        input.setText("")
    }
}
