/*
 * Builds the body of an alert dialog that shows a single block of text, or an empty padded spacer
 * when there is none. Builder stores the text in an AlertParams subclass and, in its init block,
 * sets the text size in pixels from the 14sp dimension. create() passes those params to a new
 * provider inside HMUIAlertDialog, and createContentView reads them back through the params
 * getter.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.util.applyExtend

open class AlertDialogProvider1_2_4_X : BaseTopicAndButtonAlertDialogProvider() {

    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var content: CharSequence? = null

        /**
         * 小字的字号
         */
        var textSize2 = 0
    }

    override fun createContentView(context: Context): View? {
        val params = params
        // Null or empty content yields an ImageView with no drawable that only adds 20dp of bottom
        // space; for example, setContent("") gives this spacer, not an empty TextView.
        return if (params.content.isNullOrEmpty()) {
            ImageView(context).apply {
                setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
            }
        } else {
            TextView(context).apply {
                initTag("tag_content_text_view")
                text = params.content
                setTextSize(TypedValue.COMPLEX_UNIT_PX, params.textSize2.toFloat())
                setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_5A6066))
                // Cancelable dialogs get centred text; non-cancelable ones are left-aligned.
                gravity = if (params.cancelable) {
                    Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                } else {
                    Gravity.LEFT
                }
                typeface = Typeface.DEFAULT
                applyExtend()
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                )
            }
        }
    }

    private val params: AlertParams
        get() = alertParams as AlertParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return AlertParams()
        }

        /**
         * Runs once per builder, so textSize2 already holds the pixel size before any setter or
         * create() call.
         */
        init {
            orientation = LinearLayout.HORIZONTAL
            (alertParams as AlertParams).textSize2 = context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
        }

        fun setContent(content: CharSequence): Builder {
            (alertParams as AlertParams).content = content
            return this
        }


        override fun create(): HMUIAlertDialog {
            return HMUIAlertDialog(context, AlertDialogProvider1_2_4_X().also { it.alertParams = alertParams })
        }
    }
}
