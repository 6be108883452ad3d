/*
 * A search box built in code: one single-line EditText whose keyboard action is search, added at
 * full width. setOnTextSearchListener connects two callbacks, one given the whole text after every
 * edit and one given the text when the search key is pressed. showSoftInput and hideSearchCursor
 * switch the cursor and the keyboard together.
 */
package com.pet.virtual.main.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

/**
 * The search box: tells its listener each text change and each search action of the keyboard.
 */
class SearchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Declared before init, so it already exists when init adds it; property initialisers and init
     * blocks run in source order.
     */
    val searchEdit: EditText = EditText(context).apply {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    init {
        addView(searchEdit, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Each call adds one more TextWatcher, so a second call doubles the text callbacks, while the
     * editor action listener is replaced.
     */
    fun setOnTextSearchListener(onTextChanged: (String) -> Unit, onSearch: (String) -> Unit) {
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(s?.toString() ?: "")
            }
        })
        // Returns false for any other action so it gets default handling; returning true consumes
        // the search action.
        searchEdit.setOnEditorActionListener { v, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            onSearch(v.text.toString())
            true
        }
    }

    /** Puts the cursor in the box and raises the keyboard. */
    fun showSoftInput() {
        searchEdit.isCursorVisible = true
        searchEdit.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Hides the cursor and the keyboard. */
    fun hideSearchCursor() {
        searchEdit.isCursorVisible = false
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(searchEdit.windowToken, 0)
    }
}
