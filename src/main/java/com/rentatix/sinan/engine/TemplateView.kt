package com.rentatix.sinan.engine

import android.view.View

/** A template's view: shown and hidden by itself (in a dialog or in place). */
interface TemplateView {
    fun show()
    fun hide()
    fun getView(): View
}
