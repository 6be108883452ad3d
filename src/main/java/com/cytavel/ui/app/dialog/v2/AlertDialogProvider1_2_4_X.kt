/*
 * Shows a message dialog whose content is a text block, or an empty padded ImageView when no text
 * was given. At construction the Builder seeds AlertParams.textSize from hmui_size_14sp, and
 * withText stores the message. build hands the params to a new provider, and createContentView
 * picks the view by whether the text is empty. Alignment is settled later by a posted task, which
 * centers one-line text and left-aligns anything longer.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.hello.pet.R
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.util.applyTextStyle

open class AlertDialogProvider1_2_4_X : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View? {
        val contentView: View
        val resText = getContentParams().text
        // Null and empty text both take the image branch.
        if (!TextUtils.isEmpty(resText)) {
            val textView = TextView(context)
            contentView = textView
            initTag(contentView, "tag_content_text_view")
            // lineCount is only meaningful once the text has been laid out, so the alignment check
            // is posted instead of run here.
            contentView.post { alignTextByLines(textView) }
            contentView.text = getContentParams().text
            // textSize already holds pixels, because the Builder converted the sp dimension with
            // getDimensionPixelSize. Using COMPLEX_UNIT_PX here keeps the size from being scaled a
            // second time.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContentParams().textSize.toFloat())

            contentView.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_5A6066))
            contentView.typeface = Typeface.DEFAULT
            contentView.applyTextStyle()
            contentView.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
        } else {

            val imageView = ImageView(context)
            contentView = imageView
            // This ImageView gets no drawable, only 20dp of bottom padding.
            imageView.setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
        }
        return contentView
    }

    /**
     * 如果当前只有一行，则将其对齐到中心
     */
    private fun alignTextByLines(textView: TextView) {

        // A message that fits on one line is centered, while one that wraps to 3 lines is set to
        // LEFT. A lineCount of 0 also falls to LEFT.
        if (textView.lineCount == 1) {
            textView.gravity = Gravity.CENTER
        } else {
            textView.gravity = Gravity.LEFT
        }
    }

    class AlertParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {



        var text: CharSequence? = null

        /**
         * Size in pixels. It stays 0 unless the Builder's init sets it.
         */
        var textSize = 0
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {

            setOrientation(LinearLayout.HORIZONTAL)


            (this.alertParams as AlertParams).textSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return AlertParams()
        }

        fun withText(text: CharSequence): Builder {

            (this.alertParams as AlertParams).text = text

            return this
        }

        override fun build(): HMUIAlertDialog {

            // The provider receives the Builder's own params, so a later withText on the same
            // Builder also changes dialogs built before it.
            val dialogProvider = AlertDialogProvider1_2_4_X()
            dialogProvider.alertParams = this.alertParams

            return HMUIAlertDialog(this.context, dialogProvider)
        }
    }


    private fun getContentParams(): AlertParams {
        return this.alertParams as AlertParams
    }
}
