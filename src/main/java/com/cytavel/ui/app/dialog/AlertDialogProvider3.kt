/*
 * Builds an alert dialog body made of an optional image followed by the title text, both read from
 * params. Builder stores the image in an AlertParams subclass and sets a vertical orientation, and
 * create() passes those params to a new provider inside HMUIAlertDialog. createImageView and
 * createContentView each return null to leave their part out.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.ui.util.applyExtend

class AlertDialogProvider3 : BaseTopicAndButtonAlertDialogProvider() {

    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var image: Drawable? = null
    }

    override fun createImageView(context: Context): View? {
        // No image set means no view at all rather than an empty ImageView.
        if (params.image == null) {
            return null
        }

        val imageView = ImageView(context)
        imageView.initTag("tag_content_edit_text_view")
        imageView.setImageDrawable(params.image)
        imageView.setPadding(
            0,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), 0, 0
        )
        // FIT_CENTER with adjustViewBounds keeps the drawable's aspect ratio inside the 70dp by
        // 70dp cap; a drawable twice as wide as tall is shown at most 70dp wide and 35dp tall.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.adjustViewBounds = true
        imageView.setMaxHeight(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
        )
        imageView.setMaxWidth(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
        )

        return imageView
    }

    override fun createContentView(context: Context): View? {
        // The title fills the body here; with a null or empty title no body view is made.
        if (alertParams.title.isNullOrEmpty()) {
            return null
        }

        val tv = TextView(context)
        tv.initTag("tag_title_text_view")
        tv.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )
        tv.text = alertParams.title
        tv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp)
                .toFloat()
        )
        tv.setTextColor(Color.BLACK)
        // Centred when the dialog is cancelable, left-aligned otherwise.
        tv.gravity = if (params.cancelable) {
            Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        } else {
            Gravity.LEFT
        }

        tv.applyExtend()

        return tv
    }

    /**
     * Assumes alertParams is this class's AlertParams, which Builder.createAlertParams supplies;
     * any other subtype makes this cast throw ClassCastException.
     */
    val params: AlertParams
        get() = alertParams as AlertParams

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return AlertParams()
        }

        init {
            orientation = LinearLayout.VERTICAL
        }

        fun setImage(image: Drawable): Builder {
            (alertParams as AlertParams).image = image
            return this
        }


        override fun create(): HMUIAlertDialog {
            return HMUIAlertDialog(context, AlertDialogProvider3().also { it.alertParams = alertParams })
        }
    }
}
