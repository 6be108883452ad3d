/*
 * Builds an alert dialog with an optional image, an optional title and optional text, each left
 * out when its value is null or empty. The Builder stores the text, the image and a full-width
 * flag in an AlertParams subclass, and create() gives them to a new provider inside an
 * HMUIAlertDialog. createImageView and createContentView read these fields through params. Where
 * the image view sits relative to the content is decided outside these methods.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.util.applyTextSpacing

class AlertDialogProvider6_7 : BaseTopicAndButtonAlertDialogProvider() {

    /**
     * Returns null when there is no image, so no image view is made. With isFullWidth the image
     * stretches to the full width with bottom padding only; otherwise it is centred and bounded
     * between 70dp and 140dp per side, with 20dp top and 15dp bottom padding.
     */
    override fun createImageView(context: Context): View? {
        if (params.image == null) return null
        return ImageView(context).apply {
            initTag(this,"tag_content_edit_text_view")
            if (params.isFullWidth) {
                params.image?.let(this::setImageDrawable)
                setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
                // FIT_XY with adjustViewBounds and MATCH_PARENT width lets the view's height
                // follow the drawable's aspect ratio, so the picture fills the width without
                // distortion.
                scaleType = ImageView.ScaleType.FIT_XY
                adjustViewBounds = true
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                setImageDrawable(params.image)
                setPadding(0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                        0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
                scaleType = ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true
                // The max bounds take effect through adjustViewBounds, which scales the image down
                // in proportion: a 280×140dp drawable shows at 140×70dp, while a small 40dp
                // drawable keeps a view of at least 70dp.
                minimumWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                minimumHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_140dp)
                maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_140dp)
            }
        }
    }

    /**
     * Always returns a layout, which is empty when both title and text are missing.
     */
    override fun createContentView(context: Context): View? {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            if (!params.title.isNullOrEmpty()) {
                TextView(context).apply {
                    initTag(this,"tag_title_text_view")
                    // Title padding depends on whether text follows. Without text, 25dp sides and
                    // a 15dp bottom close the body; with text, 30dp sides and a 10dp bottom leave
                    // a smaller gap before the text.
                    if (params.text.isNullOrEmpty()) {
                        setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                                0,
                                context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                                context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
                    } else {
                        setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                                0,
                                context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                                context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp))
                    }
                    text = params.title
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat())
                    setTextColor(Color.BLACK)
                    gravity = Gravity.CENTER
                    applyTextSpacing()
                }.run(this::addView)
            }
            // Text is grey at 14sp, below the black 16sp title, and is left out when null or
            // empty.
            if (!params.text.isNullOrEmpty()) {
                TextView(context).apply {
                    initTag(this,"tag_content_text_view")
                    text = params.text
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
                    setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
                    gravity = Gravity.CENTER
                    typeface = Typeface.DEFAULT
                    applyTextSpacing()
                    setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                            0,
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_25dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp))
                }.run(this::addView)
            }
        }
    }

    /**
     * Throws ClassCastException unless alertParams is this class's AlertParams, which
     * Builder.createAlertParams provides.
     */
    val params: AlertParams
        get() = alertParams as AlertParams

    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var text: CharSequence? = null
        var image: Drawable? = null

        /**
         * Picks between the two image layouts in createImageView; the false default gives the
         * bounded, centred image.
         */
        var isFullWidth = false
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
         * Only has an effect when an image is also set, since createImageView returns null without
         * one.
         */
        fun setFullWidth(fullWidth: Boolean) = apply {
            (alertParams as AlertParams).isFullWidth = fullWidth
        }

        /**
         * Each call builds a new provider and dialog from the params collected so far.
         */
        override fun create(): HMUIAlertDialog {
            return HMUIAlertDialog(context,
                    AlertDialogProvider6_7().apply { alertParams = this@Builder.alertParams })
        }
    }
}
