/*
 * Dialog provider that shows an image with its own click listener, no footer, an optional centred
 * close row that dismisses the dialog, and a transparent root. The Builder keeps the drawable and
 * listener in its AlertParams subclass. create() gives those params to a new provider inside an
 * HMUIAlertDialog, and the provider's overrides build each view from them.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.hello.pet.R
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

/**
 * 图片、图片点击事件、关闭按钮
 */
class AlertDialogProvider10 : BaseTopicAndButtonAlertDialogProvider() {

    /**
     * Casts on every access, so params created by a different Builder throw ClassCastException
     * here.
     */
    val typedAlertParams: AlertParams get() = alertParams as AlertParams

    override fun createFooterView(context: Context): View? {
        // Returning null leaves the dialog without a footer.
        return null
    }

    override fun createContentView(context: Context): View {
        val imageView = ImageView(context)
        imageView.initTag("tag_content_edit_text_view")
        imageView.setImageDrawable(typedAlertParams.imageDrawable)
        imageView.setPadding(0, 0, 0, 0)
        // Keeps the drawable's aspect ratio when the view is sized to wrap its content.
        imageView.adjustViewBounds = true
        imageView.setBackgroundColor(Color.WHITE)
        // The image listener is wrapped here instead of set directly; a null listener is passed to
        // the wrapper as is.
        imageView.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(typedAlertParams.imageClickListener))
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Leaves room under the image, which is placed in a FrameLayout-style parent.
        layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
        imageView.layoutParams = layoutParams
        return imageView
    }

    override fun createCloseButton(context: Context): View? {
        var dialogCloseView: LinearLayout? = null

        // When the close button is hidden, null is returned and no close row exists.
        if (alertParams.closeButtonVisible) {
            dialogCloseView = LinearLayout(context)
            dialogCloseView.orientation = LinearLayout.HORIZONTAL
            dialogCloseView.gravity = Gravity.CENTER_HORIZONTAL
            val closeBtn = ImageView(context)
            closeBtn.initTag("tag_button_close")
            closeBtn.setImageResource(R.drawable.hmui_dialog_icon_close)
            // The listener sits on the whole row, not only the icon, so a tap anywhere across the
            // full-width row dismisses the dialog.
            dialogCloseView.setOnClickListener {
                try {
                    // Any exception from dismiss is printed and swallowed, so a failed dismiss
                    // doesn't crash the click.
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            dialogCloseView.addView(closeBtn)
            // The full width combined with horizontal centre gravity puts the icon in the middle.
            dialogCloseView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return dialogCloseView
    }

    override fun onViewsAdded(
        context: Context, rootView: RelativeLayout,
        header: View?, content: View?,
        footer: View?, closeButton: View?
    ) {
        super.onViewsAdded(context, rootView, header, content, footer, closeButton)
        // This runs after super, so the transparent background overrides whatever the base set and
        // only the image and close icon stay visible.
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var imageDrawable: Drawable? = null
        var imageClickListener: View.OnClickListener? = null

    }

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return AlertParams()
        }

        /**
         * Returns the builder so calls can be chained.
         */
        fun setImageDrawable(imageDrawable: Drawable): Builder {
            (alertParams as AlertParams).imageDrawable = imageDrawable
            return this
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder {
            (alertParams as AlertParams).imageClickListener = imageClickListener
            return this
        }

        /**
         * 创建dialog对象
         */
        override fun create(): HMUIAlertDialog {
            // A new provider per create() receives the params built so far.
            val provider = AlertDialogProvider10()
            provider.alertParams = alertParams
            return HMUIAlertDialog(context, provider)
        }
    }
}
