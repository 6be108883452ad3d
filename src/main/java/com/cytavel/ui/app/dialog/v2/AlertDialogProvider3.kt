/*
 * Builds an alert dialog whose body is an optional image above a title text, on top of the
 * topic-and-button layout of BaseTopicAndButtonAlertDialogProviderV2. The nested Builder creates
 * this file's AlertParams through createAlertParams, and setImage stores a drawable in it. build
 * then hands that same params object to a new AlertDialogProvider3 wrapped in an HMUIAlertDialog.
 * The two create methods read those params back later, so setImage must be called before build for
 * the image to appear.
 */
package com.cytavel.ui.app.dialog.v2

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
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.util.applyLineSpacing

/**
 * 提供一个比较简单的 AlertDialog
 * 带icon的对话框
 */
class AlertDialogProvider3 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * Casts the shared alertParams to this file's AlertParams. The cast only holds when the params
     * came from this Builder's createAlertParams; otherwise it throws ClassCastException.
     */
    val imageParams: AlertParams
        get() = alertParams as AlertParams


    override fun createImageView(context: Context): View? {
        // When no image is set, the caller gets null rather than an empty image view.
        return if (imageParams.image == null) {
            null
        } else {
            ImageView(context).also {
                initTag(it, "tag_content_edit_text_view")
                it.setImageDrawable(imageParams.image)
                it.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), 0, 0)
                it.scaleType = ImageView.ScaleType.FIT_CENTER
                it.adjustViewBounds = true
                // With adjustViewBounds on, the 70dp limits cap both sides while FIT_CENTER keeps
                // the aspect ratio, so a wide image becomes 70dp wide with a proportionally
                // smaller height.
                it.maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                it.maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)

            }
        }
    }


    override fun createContentView(context: Context): View? {
        return if (alertParams.title.isNullOrEmpty()) {
            null
        } else {
            TextView(context).also {
                initTag(it, "tag_title_text_view")
                val vpad: Int = context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                val hpad: Int = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
                it.setPadding(hpad, vpad, hpad, vpad)
                it.text = alertParams.title
                it.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat()
                )
                it.setTextColor(Color.BLACK)
                // Cancelable dialogs center the title, and non-cancelable ones align it left.
                it.gravity = if (imageParams.cancelable) Gravity.CENTER else Gravity.LEFT
                it.applyLineSpacing()
            }
        }
    }

    class AlertParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        /**
         * 图片
         */
        var image: Drawable? = null
    }

    open class Builder : BaseTopicAndButtonAlertDialogProviderV2.Builder {

        constructor(context: Context) : super(context) {
            orientation = LinearLayout.VERTICAL
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return AlertParams()
        }

        fun setImage(imageDrawable: Drawable): Builder {
            (alertParams as AlertParams).image = imageDrawable
            return this
        }

        override fun build(): HMUIAlertDialog {
            val alertDialogProvider =
                AlertDialogProvider3()
            alertDialogProvider.alertParams = alertParams
            return HMUIAlertDialog(
                context,
                alertDialogProvider
            )
        }
    }
}
