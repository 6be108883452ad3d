/*
 * Shows an image-only dialog: there is no title, the content is a single ImageView, and an
 * optional close icon takes the button slot. The Builder collects a drawable and an image click
 * listener into AlertParams, next to the base options. build passes that object to a new provider,
 * whose create methods read it back through getContentParams. After the base onViewsAdded runs,
 * the root view's background is made transparent, so the image's own white background is what
 * frames the picture.
 */
package com.cytavel.ui.app.dialog.v2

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
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

class AlertDialogProvider10 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View {

        val imageView = ImageView(context)
        initTag(imageView, "tag_content_edit_text_view")
        imageView.setImageDrawable(getContentParams().imageDrawable)
        imageView.setPadding(0, 0, 0, 0)
        // adjustViewBounds lets the wrap_content ImageView resize to keep the drawable's aspect
        // ratio instead of leaving empty space around it.
        imageView.adjustViewBounds = true
        imageView.setBackgroundColor(Color.WHITE)

        imageView.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(getContentParams().imageClickListener))

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Leaves hmui_size_30dp of space under the image, converted to whole pixels for the
        // current screen density.
        layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
        imageView.layoutParams = layoutParams

        return imageView
    }

    override fun createButtonsView(context: Context): View? {

        // When showCloseButton is false this returns null, so the dialog gets no button view at
        // all.
        if (this.alertParams.showCloseButton) {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_HORIZONTAL
            val imageView = ImageView(context)
            initTag(imageView, "tag_button_close")
            imageView.setImageResource(R.drawable.hmui_dialog_icon_close)

            // The listener sits on the full-width row, not on the icon, so a tap anywhere across
            // the row dismisses. A failing dismiss is caught and only printed, so it never
            // propagates out of the click handler.
            layout.setOnClickListener {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            layout.addView(imageView)

            layout.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            return layout
        }
        return null
    }

    /**
     * Returning null leaves the dialog without a title view.
     */
    override fun createTitleView(context: Context): View? {
        return null
    }

    override fun onViewsAdded(
        context: Context,
        rootView: RelativeLayout,
        titleContentLayout: View?,
        titleContentDividerLayout: View?,
        buttonDividerLayout: View?,
        buttonLayout: View?
    ) {
        super.onViewsAdded(
            context,
            rootView,
            titleContentLayout,
            titleContentDividerLayout,
            buttonDividerLayout,
            buttonLayout
        )
        // This runs after super, so it overrides any background the base handling may have put on
        // the root view.
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    class AlertParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {

        var imageDrawable: Drawable? = null

        var imageClickListener: View.OnClickListener? = null
    }


    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        /**
         * withImageDrawable, withImageClickListener and getContentParams cast alertParams to this
         * AlertParams, so this override must keep returning it.
         */
        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return AlertParams()
        }

        fun withImageDrawable(imageDrawable: Drawable): Builder {
            (this.alertParams as AlertParams).imageDrawable = imageDrawable
            return this
        }

        fun withImageClickListener(imageClickListener: View.OnClickListener): Builder {
            (this.alertParams as AlertParams).imageClickListener = imageClickListener
            return this
        }

        override fun build(): HMUIAlertDialog {

            // Each build makes a new provider but passes the Builder's own params object, so two
            // dialogs built from one Builder share one params instance.
            val dialogProvider = AlertDialogProvider10()
            dialogProvider.alertParams = this.alertParams

            return HMUIAlertDialog(this.context, dialogProvider)
        }
    }

    fun getContentParams(): AlertParams {
        return this.alertParams as AlertParams
    }
}
