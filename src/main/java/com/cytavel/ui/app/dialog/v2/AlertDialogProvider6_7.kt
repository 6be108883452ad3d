/*
 * Builds an alert dialog with an optional image above a bold centered title and a centered body
 * text, on the topic-and-button base provider. The Builder stores the image, the text and the
 * full-width flag in this file's AlertParams. build gives that object to a new
 * AlertDialogProvider6_7 wrapped in an HMUIAlertDialog. createImageView picks one of two image
 * layouts based on isFullWidth, and createContentView adds the title and the body only when each
 * is non-empty.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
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
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.util.applyLineSpacing

class AlertDialogProvider6_7 : BaseTopicAndButtonAlertDialogProviderV2() {
    /**
     * Typed view of alertParams. It is valid only for params made by this Builder's
     * createAlertParams; otherwise the cast throws.
     */
    val bodyParams: AlertParams
        get() = alertParams as AlertParams


    override fun createImageView(context: Context): View? {
        // Without an image, neither layout is built and the method returns null.
        return if (bodyParams.image == null)
            null
        else {
            // Full-width mode stretches the image across the dialog, while the other mode shows a
            // fixed 64dp square icon.
            if (bodyParams.isFullWidth) {
                ImageView(context).also {
                    initTag(it, "tag_content_edit_text_view")
                    val mImage:Drawable?= bodyParams.image
                    mImage?.let { image ->
                        it.setImageDrawable(image)
                    }
                    val vpad: Int = context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                    it.setPadding(0, 0, 0, vpad)
                    // FIT_XY with adjustViewBounds and a match-parent width lets the width fill
                    // the dialog while the wrap-content height follows the drawable's aspect
                    // ratio. The 15dp bottom padding spaces the image from what follows.
                    it.scaleType = ImageView.ScaleType.FIT_XY
                    it.adjustViewBounds = true
                    it.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            } else {
                // Wrapping the 64dp icon in a LinearLayout with CENTER gravity centers it within
                // whatever width the wrapper is given.
                LinearLayout(context).apply layout@{
                    this.orientation = LinearLayout.VERTICAL

                    ImageView(context).apply {
                        setImageDrawable(bodyParams.image)
                        scaleType = ImageView.ScaleType.FIT_XY
                        val size = this.resources.getDimensionPixelSize(R.dimen.hmui_size_64dp)
                        layoutParams = LinearLayout.LayoutParams(
                            size, size
                        )
                        this@layout.gravity = Gravity.CENTER
                        // The bottom margin is half of 24dp, so 12dp separates the icon from the
                        // views below it.
                        val spacing = this@layout.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
                        layoutParams.let {
                            (it as LinearLayout.LayoutParams).setMargins(
                                0, 0, 0, spacing / 2
                            )
                            // The margins are set on the layoutParams assigned just above, so
                            // addView without explicit params keeps them.
                            this@layout.addView(this)
                        }
                    }
                }
            }
        }
    }

    override fun createContentView(context: Context): View?  {
        // A layout is always returned, even when both the title and the text are empty; in that
        // case the base gets an empty LinearLayout rather than null.
        return LinearLayout(context).apply {
            this.orientation = LinearLayout.VERTICAL

            if(!alertParams.title.isNullOrEmpty()) {
                TextView(context).also {
                    initTag(it, "tag_title_text_view")
                    if (bodyParams.text.isNullOrEmpty()) {
                        it.setPadding(
                            it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            0,
                            it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            it.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                        )
                    } else {
                        it.setPadding(
                            it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            0,
                            it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            it.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                        )
                    }
                    // Fake bold thickens the glyphs through the paint instead of switching the
                    // typeface.
                    it.paint.isFakeBoldText = true
                    it.text = alertParams.title
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        it.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat()
                    )
                    it.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_1A242729))
                    it.gravity = Gravity.CENTER
                    it.applyLineSpacing()
                    this.addView(it)
                }
            }
            // The body is added after the title, so it renders below it. A null or empty text adds
            // nothing.
            if(!bodyParams.text.isNullOrEmpty()){
                TextView(context).also {
                    initTag(it, "tag_content_text_view")
                    it.text = bodyParams.text
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        it.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
                    )
                    it.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_5A6066))
                    it.gravity = Gravity.CENTER
                    it.typeface = Typeface.DEFAULT
                    it.applyLineSpacing()
                    it.setPadding(
                        it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        0,
                        it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        it.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                    )
                    this.addView(it)
                }
            }
        }
    }

    class AlertParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var image: Drawable? = null
        var text: CharSequence? = null
        /**
         * When false, which is the default, the image is shown as the 64dp centered icon.
         */
        var isFullWidth = false
    }

    open class Builder : BaseTopicAndButtonAlertDialogProviderV2.Builder {

        constructor(context: Context) : super(context) {
            orientation = LinearLayout.HORIZONTAL
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return AlertParams()
        }

        fun setImage(imageDrawable: Drawable): Builder {
            (alertParams as AlertParams).image = imageDrawable
            return this
        }

        /**
         * Switches createImageView between the stretched layout and the 64dp icon layout. It has
         * no effect unless setImage is also called.
         */
        fun setFullWidth(fullWidth: Boolean): Builder {
            (alertParams as AlertParams).isFullWidth = fullWidth
            return this
        }

        fun setText(charSequence: CharSequence): Builder {
            (alertParams as AlertParams).text = charSequence
            return this
        }

        override fun build(): HMUIAlertDialog {
            val alertDialogProvider =
                AlertDialogProvider6_7()
            alertDialogProvider.alertParams = alertParams
            return HMUIAlertDialog(context, alertDialogProvider)
        }
    }
}
