/*
 * Builds an alert dialog body of text above an image, both stretched to the dialog width. The
 * Builder stores the text and image in an AlertParams subclass, and create() gives them to a new
 * provider inside an HMUIAlertDialog. createContentView reads them through the private params.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.util.applyTextSpacing

/**
 * 文本加图片的内容
 */
open class AlertDialogProvider8 : BaseTopicAndButtonAlertDialogProvider() {

    /**
     * Neither child is skipped: the text and image views are added even when their values are
     * null. An unset text still leaves an empty view whose 10dp top and bottom padding takes
     * space.
     */
    override fun createContentView(context: Context): View? {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            TextView(context).apply {
                initTag(this,"tag_content_text_view")
                text = params.text
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
                setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
                typeface = Typeface.DEFAULT
                applyTextSpacing()
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp))
            }.run {
                addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // FIT_XY with adjustViewBounds and MATCH_PARENT width stretches the image across the
            // space inside the 20dp side padding, with its height following the drawable's aspect
            // ratio.
            ImageView(context).apply {
                initTag(this,"tag_content_edit_text_view")
                setImageDrawable(params.image)
                scaleType = ImageView.ScaleType.FIT_XY
                adjustViewBounds = true
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), 0,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
            }.run {
                addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Throws ClassCastException unless alertParams is this class's AlertParams, which
     * Builder.createAlertParams provides.
     */
    private val params: AlertParams
        get() = alertParams as AlertParams

    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var text: CharSequence? = null
        var image: Drawable? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        init {
            // Set when the Builder is constructed, so a later setOrientation call replaces this
            // horizontal default.
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams = AlertParams()

        fun setText(charSequence: CharSequence) = apply {
            (alertParams as AlertParams).text = charSequence
        }

        fun setImage(imageDrawable: Drawable) = apply {
            (alertParams as AlertParams).image = imageDrawable
        }

        /**
         * Each call builds a new provider and dialog from the text and image set so far.
         */
        override fun create(): HMUIAlertDialog {
            return HMUIAlertDialog(context,
                    AlertDialogProvider8().apply { alertParams = this@Builder.alertParams })
        }
    }
}
