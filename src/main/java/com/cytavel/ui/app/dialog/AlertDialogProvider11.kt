/*
 * Builds the body of an alert dialog: a line of text above a single input field whose text, hint,
 * input type, length limit, filters and listeners come from AlertParams. The nested Builder fills
 * an AlertParams object through chained setters, each casting the base builder's alertParams to
 * this class's type. create() hands that object to a new provider wrapped in HMUIAlertDialog, and
 * createContentView reads it back through the params getter. Values are copied into the views once
 * when the content view is built, so they must be set beforehand; textChangedListener is the only
 * one looked up again on each change.
 */
package com.cytavel.ui.app.dialog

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
import com.cytavel.ui.util.applyExtend

open class AlertDialogProvider11 : BaseTopicAndButtonAlertDialogProvider() {

    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var content: CharSequence? = null
        var text: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        /**
         * Single-line mode is switched on only when this is exactly 1; any other value leaves the
         * EditText's own line setting untouched.
         */
        var singleLine: Int = 1
        /**
         * Character cap enforced by the LengthFilter built in createContentView; with the default
         * of 10, input beyond ten characters is cut off.
         */
        var maxLength: Int = 10
        /**
         * Receives the whole current text on every change; it is looked up at change time, so
         * replacing it on params after the view exists still takes effect.
         */
        var textChangedListener: ((CharSequence?) -> Unit)? = null
        /**
         * Attached after the built-in watcher, so each of these sees a change after
         * textChangedListener has been called.
         */
        var textWatchers: ArrayList<TextWatcher> = ArrayList()
    }

    /**
     * Returns a vertical LinearLayout holding the content TextView followed by the EditText.
     */
    override fun createContentView(context: Context): View {
        val contentLl = LinearLayout(context)
        contentLl.orientation = LinearLayout.VERTICAL
        contentLl.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )

        val tv = TextView(context)
        tv.initTag("tag_content_text_view")
        tv.text = params.content
        tv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                .toFloat()
        )
        tv.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.hmui_config_color_666666
            )
        )
        tv.typeface = Typeface.DEFAULT
        tv.applyExtend()
        tv.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
            0,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )
        tv.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        contentLl.addView(
            tv,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val editText = EditText(context)
        editText.initTag("tag_content_edit_text_view")
        // The text is set before any watcher is attached, so the initial value does not reach
        // textChangedListener or the added watchers.
        editText.setText(params.text)
        editText.setHint(params.hint)
        // Input type is only overridden when one was given; null keeps the EditText default.
        params.inputType?.let {
            editText.setInputType(it)
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                params.textChangedListener?.invoke(s)
            }
        })

        for (textWatcher in params.textWatchers) {
            editText.addTextChangedListener(textWatcher)
        }
        // Without caller filters, only the length filter is set and params.filters stays null, so a
        // later call picks up the current maxLength.
        if (params.filters == null) {
            editText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(params.maxLength)))
        } else {
            // Length limit goes first, followed by the caller's filters
            val array = arrayOfNulls<InputFilter>(params.filters!!.size + 1)
            // Example: two caller filters give an array of three, with the LengthFilter at index 0
            // and the caller's filters at indexes 1 and 2.
            array[0] = InputFilter.LengthFilter(params.maxLength)
            params.filters!!.copyInto(array, 1)
            editText.setFilters(array)
        }
        if (params.singleLine == 1) {
            editText.setSingleLine(true)
        }

        editText.setLines(editText.lineCount)
        editText.setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
        editText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                .toFloat()
        )
        editText.gravity = Gravity.CENTER_VERTICAL
        editText.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
        )
        // Max height and the layout height below both use 41dp, so the field keeps a fixed height
        // however many lines it holds.
        editText.setMaxHeight(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        )
        contentLl.addView(
            editText,
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        )

        return contentLl
    }

    /**
     * Assumes alertParams is this class's AlertParams, which Builder.createAlertParams supplies;
     * any other subtype makes this cast throw ClassCastException.
     */
    private val params: AlertParams
        get() = alertParams as AlertParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        /**
         * Supplies the subclass so the casts in the setters below succeed.
         */
        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return AlertParams()
        }

        init {
            orientation = LinearLayout.HORIZONTAL
        }

        fun setContent(content: CharSequence): Builder {
            (alertParams as AlertParams).content = content
            return this
        }

        fun setText(text: Editable): Builder {
            (alertParams as AlertParams).text = text
            return this
        }

        fun setHint(hint: CharSequence): Builder {
            (alertParams as AlertParams).hint = hint
            return this
        }

        fun setInputType(inputType: Int): Builder {
            (alertParams as AlertParams).inputType = inputType
            return this
        }

        fun setSingleLine(singleLine: Int): Builder {
            (alertParams as AlertParams).singleLine = singleLine
            return this
        }

        fun setMaxLength(maxLength: Int): Builder {
            (alertParams as AlertParams).maxLength = maxLength
            return this
        }

        fun setFilters(filters: Array<InputFilter>): Builder {
            (alertParams as AlertParams).filters = filters
            return this
        }

        fun setTextChangedListener(l: ((CharSequence?) -> Unit)?): Builder {
            (alertParams as AlertParams).textChangedListener = l
            return this
        }

        fun addTextWatcher(watcher: TextWatcher): Builder {
            (alertParams as AlertParams).textWatchers.add(watcher)
            return this
        }

        /**
         * Each call makes a new provider and gives it this builder's alertParams, so whatever was
         * set on the builder before create() is what the dialog shows.
         */
        override fun create(): HMUIAlertDialog {
            return HMUIAlertDialog(context, AlertDialogProvider11().also { it.alertParams = alertParams })
        }
    }
}
