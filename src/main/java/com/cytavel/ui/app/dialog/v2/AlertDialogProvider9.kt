/*
 * Builds an alert dialog body holding one bordered text input of fixed 41dp height inside 15dp
 * padding. The Builder collects initial text, hint, input type, filters, a max length, a line mode
 * and change callbacks in AlertParams. build() passes that params object to a new provider, and
 * createContentView applies each setting to the EditText when the content is created. The input
 * always gets a length limit as its first filter, plus a change lambda and any extra TextWatchers.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.hello.pet.R
import com.cytavel.ui.app.dialog.HMUIAlertDialog

/**
 * @description 带输入框
 */
open class AlertDialogProvider9 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View? {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
            addView(
                EditText(context).apply {
                    initTag(this, "tag_content_edit_text_view")
                    // Text is set before any listener or filter is attached. The initial text
                    // therefore fires no callbacks and is not cut down to maxLength.
                    setText(getParams().editableText)
                    hint = getParams().hint
                    // The input type is overridden only when one was supplied; null keeps the
                    // EditText default.
                    getParams().inputType?.run { inputType = this }
                    // This watcher only forwards onTextChanged, passing the whole current text. It
                    // is registered before the extra watchers, so it runs ahead of them.
                    addTextChangedListener(
                        object : TextWatcher {

                            override fun onTextChanged(
                                s: CharSequence,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {
                                getParams().onTextChanged?.invoke(s)
                            }

                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun afterTextChanged(s: Editable?) {}

                        }
                    )
                    getParams().textWatchers.forEach { addTextChangedListener(it) }
                    // The length filter always comes first, followed by any custom filters
                    when (getParams().filters) {
                        // With no custom filters, only the length filter is set and params.filters
                        // stays null.
                        null -> filters = arrayOf<InputFilter>(InputFilter.LengthFilter(getParams().maxLength))
                        else -> getParams().filters!!.let {
                            // Example: two custom filters give an array of three, with the
                            // LengthFilter at index 0 and the custom filters copied in their given
                            // order to indexes 1 and 2.
                            val newFilterArray = arrayOfNulls<InputFilter>(it.size + 1)
                            newFilterArray[0] = InputFilter.LengthFilter(getParams().maxLength)
                            it.copyInto(newFilterArray, 1)
                            filters = newFilterArray
                        }
                    }
                    // Only the value 1 switches to single-line mode. Any other value leaves the
                    // EditText's default line mode untouched.
                    if (getParams().singleLine == 1)
                        setSingleLine(true)
                    setLines(lineCount)
                    setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
                    )
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                    )
                    // The height is fixed at 41dp by the layout params below and capped at the
                    // same value here, so the box does not grow with more lines.
                    maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
                },
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
            )
        }
    }

    /**
     * This unchecked cast works only when alertParams came from this file's Builder via
     * createAlertParams. Any other params type throws ClassCastException.
     */
    private fun getParams() = (alertParams as AlertParams)

    /**
     * The defaults give a single-line input limited to 10 characters, with no hint, initial text,
     * input type, custom filters or callbacks.
     */
    class AlertParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var editableText: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        var textWatchers: ArrayList<TextWatcher> = arrayListOf()
        // This is an Int flag rather than a Boolean: 1 means single line, as checked in
        // createContentView.
        var singleLine = 1
        var maxLength = 10
        var onTextChanged: ((CharSequence) -> Unit)? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            orientation = LinearLayout.HORIZONTAL
        }

        /**
         * Overriding the factory makes the base builder hold this AlertParams type, which every
         * with* method and getParams cast to.
         */
        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams =
            AlertParams()

        fun withEditableText(editableText: Editable) = apply {
            (alertParams as AlertParams).editableText = editableText
        }

        fun withHint(hint: CharSequence) = apply {
            (alertParams as AlertParams).hint = hint
        }

        fun withInputType(inputType: Int) = apply {
            (alertParams as AlertParams).inputType = inputType
        }

        fun withSingleLine(singleLine: Int) = apply {
            (alertParams as AlertParams).singleLine = singleLine
        }

        fun withMaxLength(maxLength: Int) = apply {
            (alertParams as AlertParams).maxLength = maxLength
        }

        /**
         * The supplied filters are kept as given. The length filter for maxLength is put in front
         * of them when the view is built, so it need not be included here.
         */
        fun withFilters(filters: Array<InputFilter>) = apply {
            (alertParams as AlertParams).filters = filters
        }

        /**
         * Only one lambda is kept, so a later call replaces an earlier one and passing null clears
         * it. addTextWatcher, by contrast, accumulates watchers.
         */
        fun withTextChangedListener(textChangedListener: ((CharSequence) -> Unit)?) = apply {
            (alertParams as AlertParams).onTextChanged = textChangedListener
        }

        fun addTextWatcher(textWatcher: TextWatcher) = apply {
            (alertParams as AlertParams).textWatchers.add(textWatcher)
        }

        /**
         * The provider shares the builder's params object rather than a copy of it.
         */
        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(
                this@Builder.context,
                AlertDialogProvider9().apply { this.alertParams = this@Builder.alertParams }
            )
        }
    }

}
