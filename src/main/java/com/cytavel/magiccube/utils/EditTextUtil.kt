/*
 * Each call pairs the focus change with the soft keyboard: requestFocus asks the input method to
 * show it for the view, clearFocus hides it from the view's window token.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Moves the input focus and the soft keyboard. */
object EditTextUtil {

    fun requestFocus(view: View) {
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun clearFocus(view: View) {
        view.clearFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
