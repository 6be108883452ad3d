/*
 * Builds an input dialog: a centered message above one EditText, inside a vertical LinearLayout
 * padded 15dp on every side. The Builder fills AlertParams with the message, initial content,
 * hint, input type, filters, line mode, max length and change callbacks. build hands those params
 * to a new provider, and createContentView reads every field back through getContentParams. Text
 * changes reach callers in two ways: a single textChangedListener lambda called from
 * onTextChanged, and any number of TextWatcher objects attached unchanged.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.hello.pet.R
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.util.applyTextStyle

open class AlertDialogProvider11 : BaseTopicAndButtonAlertDialogProviderV2() {



    override fun createContentView(context: Context): View? {

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )

        val dialogTextView = TextView(context)

        initTag(dialogTextView, "tag_content_text_view")

        // A null message leaves the TextView empty but still in the layout, with its padding.
        dialogTextView.text = getContentParams().text
        dialogTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
        )
        dialogTextView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.hmui_config_color_666666
            )
        )

        dialogTextView.typeface = Typeface.DEFAULT
        // applyTextStyle runs after the typeface is reset to DEFAULT, so whatever it changes lands
        // on top of that default.
        dialogTextView.applyTextStyle()
        dialogTextView.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
            0,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )
        dialogTextView.gravity = Gravity.CENTER
        linearLayout.addView(dialogTextView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

        val editText = EditText(context)
        initTag(editText, "tag_content_edit_text_view")
        // setText treats a null Editable as empty text, so the field starts blank when
        // withEditable was never called.
        editText.setText(getContentParams().editable)
        editText.hint = getContentParams().hint
        // The input type is applied only when one was set; otherwise the EditText keeps its
        // default type.
        getContentParams().inputType?.let { editText.inputType = it }
        // The lambda is looked up in the params on every change, not captured once. It is
        // registered before the custom watchers, so it is called ahead of them.
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getContentParams().textChangedListener?.invoke(s)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })
        for (textWatcher in this.getContentParams().textWatchers) {
            editText.addTextChangedListener(textWatcher)
        }

        // The length filter always comes first, followed by any custom filters
        if (getContentParams().filters == null) {
            // With the default maxLength of 10 and no custom filters, the result is
            // [LengthFilter(10)], and typing or pasting past 10 characters is cut off. With
            // filters [f], it becomes [LengthFilter(10), f].
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(getContentParams().maxLength))
        } else {
            val filters = mutableListOf<InputFilter>()
            filters.add(InputFilter.LengthFilter(getContentParams().maxLength))
            getContentParams().filters?.let { filters.addAll(it) }
            editText.filters = filters.toTypedArray()
        }
        // Only the value 1 turns single-line mode on. Any other number skips the call and leaves
        // the EditText's default behavior.
        if (this.getContentParams().singleLine == 1) {
            editText.setSingleLine(true)
        }
        editText.setLines(editText.lineCount)
        editText.setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
        editText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
        )
        editText.gravity = Gravity.CENTER_VERTICAL
        editText.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
        )
        // maxHeight and the layout height are both hmui_size_41dp, so the field keeps one fixed
        // height however much text it holds.
        editText.maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        linearLayout.addView(editText,ViewGroup.LayoutParams.MATCH_PARENT,context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))

        return linearLayout
    }

    class AlertParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {

        var text: CharSequence? = null
        var editable: Editable? = null
        var hint: CharSequence? = null

        /**
         * Null means the EditText's default input type is kept.
         */
        var inputType: Int? = null

        /**
         * Extra filters placed after the length filter. Null gives the length filter alone.
         */
        var filters: Array<InputFilter>? = null

        /**
         * Called with the current text on every change.
         */
        var textChangedListener: ((CharSequence?) -> Unit)? = null

        /**
         * Filled by withTextWatcher and attached in insertion order, after the lambda listener.
         */
        var textWatchers: ArrayList<TextWatcher> = arrayListOf()

        var singleLine: Int = 1

        /**
         * The maximum number of characters the length filter allows; it defaults to 10.
         */
        var maxLength: Int = 10
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return AlertParams()
        }

        fun withText(text: CharSequence): Builder {

            (this.alertParams as AlertParams).text = text

            return this
        }

        fun withEditable(editable: Editable): Builder {

            (this.alertParams as AlertParams).editable = editable

            return this
        }

        fun withHint(hint: CharSequence): Builder {

            (this.alertParams as AlertParams).hint = hint

            return this
        }

        fun withInputType(inputType: Int): Builder {
            (this.alertParams as AlertParams).inputType = inputType
            return this
        }

        fun withSingleLine(singleLine: Int): Builder {
            (this.alertParams as AlertParams).singleLine = singleLine
            return this
        }

        fun withMaxLength(maxLength: Int): Builder {
            (this.alertParams as AlertParams).maxLength = maxLength
            return this
        }

        fun withFilters(filters: Array<InputFilter>): Builder {
            (this.alertParams as AlertParams).filters = filters
            return this
        }

        /**
         * Passing null clears any listener set earlier.
         */
        fun withTextChangedListener(textChangedListener: ((CharSequence?) -> Unit)?): Builder {
            (this.alertParams as AlertParams).textChangedListener = textChangedListener
            return this
        }

        /**
         * Each call appends to the list, so a watcher added twice is attached twice and called
         * twice per change.
         */
        fun withTextWatcher(textWatcher: TextWatcher): Builder {
            (this.alertParams as AlertParams).textWatchers.add(textWatcher)
            return this
        }




        /**
         * As in the other providers, every dialog built from this Builder shares the same params
         * object, including its textWatchers list.
         */
        override fun build(): HMUIAlertDialog {

            val dialogProvider = AlertDialogProvider11()
            dialogProvider.alertParams = this.alertParams

            return HMUIAlertDialog(this.context, dialogProvider)
        }
    }

    private fun getContentParams(): AlertParams {
        return this.alertParams as AlertParams
    }
}
