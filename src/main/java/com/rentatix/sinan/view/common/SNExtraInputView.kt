/*
 * Custom input box that inflates its layout into itself and caps the text field at 50 characters.
 * On every text change it updates a character-count label, then notifies an optional listener with
 * the new text. Tapping the surrounding wrapper shows the keyboard for the field. Callers can set
 * a hint drawn at 14dp and read the current text as a string.
 */
package com.rentatix.sinan.view.common

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.hello.pet.R
import com.rentatix.sinan.utils.ViewUtils

class SNExtraInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Optional; when null, text changes still update the count label but notify no one.
     */
    var snExtraInputListener : SNExtraInputListener? = null

    init {
        initView(context)
    }

    interface SNExtraInputListener {
        fun onTextChanged3(charSequence: CharSequence?)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.sn_layout_extra_input, this, true)
        findViewById<RelativeLayout>(R.id.edit_wrapper).setOnClickListener {
            ViewUtils.showKeyboard(findViewById<AppCompatEditText>(R.id.edit_input), 0)
        }

        // LengthFilter(50) truncates typed or pasted input, so the count label never shows more
        // than 50.
        findViewById<AppCompatEditText>(R.id.edit_input).filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(50)
        )
        findViewById<AppCompatEditText>(R.id.edit_input).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // Formats the current length into the string resource; a null sequence passes
                    // null as the format argument.
                    findViewById<TextView>(R.id.tv_editnums).text = context.getString(R.string.sn_question_input,charSequence?.length)
                    snExtraInputListener?.onTextChanged3(charSequence)
                }

                override fun afterTextChanged(editable: Editable?) {
                }
            }
        )
    }

    fun setHintText(charSequence: CharSequence) {
        applyHint(findViewById<AppCompatEditText>(R.id.edit_input), 14, charSequence)
    }

    private fun applyHint(text: EditText, dp: Int, str: CharSequence) {
        val ss = SpannableString(str)
        // The true flag makes the unit dip, so the hint renders at 14dp whatever the field's own
        // text size is.
        val ab = AbsoluteSizeSpan(dp, true)
        ss.setSpan(ab, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.hint = SpannedString(ss)
    }

    fun getInputText() : String {
        return findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
    }

}
