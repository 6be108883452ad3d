/*
 * Builds a dialog body holding a single text field whose text, hint, input type, filters, line
 * count, maximum length and change listeners come from a parameter object. The Builder writes each
 * option into an AlertParams that it creates through createAlertParams, and create() hands that
 * same object to a new provider instance. When the dialog asks for its content, createContentView
 * reads the options back through typedParams and applies them to a fresh EditText. Text edits
 * reach the optional onTextChanged callback first and then every watcher added through the
 * Builder.
 */
package com.cytavel.ui.app.dialog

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

/**
 * 输入样式
 */
open class AlertDialogProvider9 : BaseTopicAndButtonAlertDialogProvider() {

    /**
     * Wraps the EditText in a vertical LinearLayout padded on all four sides by the hmui_size_15dp
     * dimension.
     */
    override fun createContentView(context: Context): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))

        val editText = EditText(context)
        editText.initTag("tag_content_edit_text_view")
        editText.setText(typedParams.getText())
        editText.hint = typedParams.getHint()
        // The input type is changed only when one was set, so otherwise the EditText keeps its own
        // default.
        typedParams.getInputType()?.let {
            editText.inputType = it
        }
        // The callback is read from the params on every change, not captured here, so replacing it
        // in the params later still takes effect.
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                typedParams.getOnTextChanged()?.invoke(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        // Caller watchers are registered after the forwarding listener above.
        for (watcher in typedParams.getWatchers()) {
            editText.addTextChangedListener(watcher)
        }
        val filters = typedParams.getFilters()
        // With no caller filters, only the length filter is set and getFilters() stays null, so a
        // later build picks up the current max length.
        if (filters == null) {
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(typedParams.getMaxLength()))
        } else {
            // The length filter always goes first, followed by the caller's filters
            val outputFilters: Array<InputFilter> =
                Array(filters!!.size + 1) {
                    if (it == 0) {
                        InputFilter.LengthFilter(typedParams.getMaxLength())
                    } else
                        filters!![it - 1]
                }
            editText.filters = outputFilters
        }

        // Lines defaults to 1, so the field is single-line unless lines() set another value;
        // setLines is applied for every count.
        if (typedParams.getLines() == 1) {
            editText.isSingleLine = true
        }
        editText.setLines(typedParams.getLines())

        editText.setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
        editText.gravity = Gravity.CENTER_VERTICAL
        editText.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp))
        // Both the maximum height and the layout height come from hmui_size_41dp, so the field's
        // height stays fixed at that dimension whatever the line count.
        editText.maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        linearLayout.addView(editText,
            LinearLayout.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))
        return linearLayout
    }

    /**
     * The cast holds only because Builder.createAlertParams supplies this file's AlertParams; with
     * any other params type it throws ClassCastException when the content is built.
     */
    private val typedParams: AlertParams
        get() {
            return alertParams as AlertParams
        }

    /**
     * Defaults: no text or hint, no input type, no caller filters, an empty watcher list, one line
     * and a maximum length of 10 characters.
     */
    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {

        private var editable: Editable? = null

        private var hint: CharSequence? = null

        private var inputType: Int? = null

        private var filters: Array<InputFilter>? = null

        private var watchers: ArrayList<TextWatcher> = ArrayList()

        private var lines: Int = 1

        private var maxLength = 10

        private var onTextChanged: ((CharSequence) -> Unit)? = null

        fun getText(): Editable? {
            return editable
        }

        fun setText(text: Editable?) {
            editable = text
        }

        fun setHint(hint: CharSequence?) {
            this.hint = hint
        }

        fun getHint(): CharSequence? {
            return hint
        }

        fun setInputType(inputType: Int?) {
            this.inputType = inputType
        }

        fun getInputType(): Int? {
            return this.inputType
        }

        fun setFilters(filters: Array<InputFilter>?) {
            this.filters = filters
        }

        fun getFilters(): Array<InputFilter>? {
            return this.filters
        }

        /**
         * The caller's list is stored as is, not copied, so a later addWatcher appends to that
         * same list.
         */
        fun setWatchers(watchers: ArrayList<TextWatcher>) {
            this.watchers = watchers
        }

        fun getWatchers(): ArrayList<TextWatcher> {
            return this.watchers
        }

        fun setLines(lines: Int) {
            this.lines = lines
        }

        fun getLines(): Int {
            return lines
        }

        fun setMaxLength(maxLength: Int) {
            this.maxLength = maxLength
        }

        fun getMaxLength() = this.maxLength

        fun setOnTextChanged(l: ((CharSequence) -> Unit)?) {
            this.onTextChanged = l
        }

        fun getOnTextChanged(): ((CharSequence) -> Unit)? {
            return this.onTextChanged
        }
    }

    /**
     * Starts by passing LinearLayout.HORIZONTAL to the base builder's setOrientation.
     */
    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        /**
         * Every setter below casts alertParams to this file's AlertParams, which works because it
         * is created here.
         */
        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return AlertParams()
        }

        fun hint(charSequence: CharSequence): Builder {
            (alertParams as AlertParams).setHint(charSequence)
            return this
        }

        fun text(charSequence: Editable): Builder {
            (alertParams as AlertParams).setText(charSequence)
            return this
        }

        fun inputType(value: Int): Builder {
            (alertParams as AlertParams).setInputType(value)
            return this
        }

        fun lines(value: Int): Builder {
            (alertParams as AlertParams).setLines(value)
            return this
        }

        fun maxLength(value: Int): Builder {
            (alertParams as AlertParams).setMaxLength(value)
            return this
        }

        fun filters(inputFilters: Array<InputFilter>): Builder {
            (alertParams as AlertParams).setFilters(inputFilters)
            return this
        }

        /**
         * Passing null clears any callback set before.
         */
        fun onTextChanged2(l: ((CharSequence) -> Unit)?): Builder {
            (alertParams as AlertParams).setOnTextChanged(l)
            return this
        }

        fun addWatcher(textWatcher: TextWatcher): Builder {
            (alertParams as AlertParams).getWatchers().add(textWatcher)
            return this
        }

        /**
         * Each call makes a new provider but gives it the builder's own params object, so all
         * dialogs created from one builder share those options.
         */
        override fun create(): HMUIAlertDialog {
            val dialog = HMUIAlertDialog(context, AlertDialogProvider9()
                .apply { alertParams = this@Builder.alertParams })
            return dialog
        }
    }
}
