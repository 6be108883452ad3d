/*
 * Builds an alert dialog body made of an optional line of grey 14sp text above an image, both
 * padded 24dp at the sides. The nested Builder stores the text and image in its own AlertParams
 * subclass. build() hands that same params object to a fresh provider, whose createContentView
 * reads it back through getParams when the dialog creates its content.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.util.applyDefaultStyle

open class AlertDialogProvider8 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View? {
        // Children stack top to bottom, so the text, when present, always sits above the image.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The text view is only added when there is content text
            if (!getParams().contentText.isNullOrEmpty()) {
                addView(
                    TextView(context).apply {
                        initTag(this, "tag_content_text_view")
                        this.text = getParams().contentText
                        // The size is given in raw pixels taken from the dimension resource,
                        // because getDimensionPixelSize has already applied the sp scaling.
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                                .toFloat()
                        )
                        setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.hmui_config_color_666666
                            )
                        )
                        typeface = Typeface.DEFAULT
                        applyDefaultStyle()
                        // The 16dp top padding separates the text from whatever sits above the
                        // content. The bottom padding is 0 because the image below supplies its
                        // own top gap.
                        setPadding(
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            0
                        )
                    },
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            // The image view is added even when contentImage is null. setImageDrawable(null) then
            // leaves it empty, but its padding still takes up space.
            addView(
                ImageView(context).apply {
                    // The top gap is 12dp below existing text and 16dp when the image comes first,
                    // so the image then starts as far down as the text would. Example: with no
                    // text the padding is 24,16,24,20.
                    var paddingTop =
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                    if (getParams().contentText.isNullOrEmpty()) {
                        paddingTop =
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
                    }
                    initTag(this, "tag_content_edit_text_view")
                    setImageDrawable(getParams().contentImage)
                    // FIT_XY stretches the drawable to fill the view. adjustViewBounds lets the
                    // WRAP_CONTENT height follow the drawable's proportions.
                    scaleType = ImageView.ScaleType.FIT_XY
                    adjustViewBounds = true
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        paddingTop,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                    )
                },
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * This unchecked cast works only when alertParams is this file's AlertParams, as created by
     * the Builder's createAlertParams. Any other params type throws ClassCastException.
     */
    private fun getParams() = (alertParams as AlertParams)

    /**
     * Both fields default to null. Null or empty text drops the text view, and a null image leaves
     * the image view blank.
     */
    class AlertParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var contentText: CharSequence? = null
        var contentImage: Drawable? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            orientation = LinearLayout.HORIZONTAL
        }

        /**
         * Overriding the factory makes the base builder hold this AlertParams type, which the
         * casts in withText, withImage and getParams depend on.
         */
        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams =
            AlertParams()

        fun withText(text: CharSequence) = apply {
            (alertParams as AlertParams).contentText = text
        }

        fun withImage(image: Drawable) = apply {
            (alertParams as AlertParams).contentImage = image
        }

        /**
         * The provider receives the builder's params object itself, not a copy. Builder calls made
         * after build() therefore still change what a later createContentView reads.
         */
        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(
                this@Builder.context,
                AlertDialogProvider8().apply { this.alertParams = this@Builder.alertParams }
            )
        }
    }
}
