/*
 * Hosts an IDialogContentProvider inside a platform AlertDialog. Each constructor inflates a fixed
 * layout, hands its three containers to the provider and places the views the provider creates.
 * Setup order matters: onAttach runs before any create call, so providers already hold the dialog
 * and root while building views. The content is only set and the window styled in show(), after
 * super.show().
 */
package com.cytavel.ui.app.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.hello.pet.R
import com.cytavel.ui.app.dialog.v2.BaseTopicAndButtonAlertDialogProviderV2

class HMUIAlertDialog : AlertDialog {


    /**
     * Assigned in each constructor before setupViews, because setupViews calls into it at once.
     */
    private var contentProvider: IDialogContentProvider

    constructor(
            context: Context,
            iDialogContentProvider: IDialogContentProvider
    ) : super(context) {
        this.contentProvider = iDialogContentProvider
        setupViews()
    }

    constructor(
            context: Context,
            theme: Int,
            iDialogContentProvider: IDialogContentProvider
    ) : super(context, theme) {
        this.contentProvider = iDialogContentProvider
        setupViews()
    }

    constructor(
            context: Context,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener,
            iDialogContentProvider: IDialogContentProvider
    ) : super(context, cancelable, cancelListener) {
        this.contentProvider = iDialogContentProvider
        setupViews()
    }

    private lateinit var rootView: View
    private lateinit var topContainer: FrameLayout
    private lateinit var contentContainer: FrameLayout
    private lateinit var bottomContainer: FrameLayout

    private fun setupViews() {
        // Inflated without a parent; the root must be a RelativeLayout, since it is cast to one
        // below.
        rootView =
            LayoutInflater.from(context).inflate(R.layout.hmui_alert_dialog_layout, null)
        bindContainers(rootView)

        // Called before addContentViews so the provider holds the dialog and root when its create
        // methods run.
        contentProvider.onAttach(
            context,
            this,
            rootView as RelativeLayout,
            topContainer,
            contentContainer,
            bottomContainer
        )

        addContentViews(rootView as RelativeLayout, topContainer, contentContainer, bottomContainer)
        // Set once during construction, so by default a touch outside the window does not cancel
        // the dialog.
        setCanceledOnTouchOutside(false)
    }

    private fun bindContainers(rootView: View) {
        topContainer = rootView.findViewById(R.id.topContainer)
        contentContainer = rootView.findViewById(R.id.contentContainer)
        bottomContainer = rootView.findViewById(R.id.bottomContainer)
    }

    private fun applyWindowParams() {
        window?.apply {

            attributes.apply {
                // Dims whatever lies behind the dialog to half strength; this works together with
                // FLAG_DIM_BEHIND, which is added below.
                dimAmount = 0.5f
                horizontalMargin = 0f

                val point = Point()
                windowManager.defaultDisplay.getSize(point)

                // V2 providers always get a fixed 320dp width and their own window animation;
                // other providers get a width that depends on orientation.
                if (contentProvider is BaseTopicAndButtonAlertDialogProviderV2) {
                    width = window!!.context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
                    window!!.setWindowAnimations(R.style.dialogWindowAnim2022)
                } else {
                    // In portrait, the width is the screen width minus 38dp per side; for example,
                    // 1080px at density 3 gives 1080 − 2 × 114 = 852px. Landscape uses a fixed
                    // 320dp.
                    width = if (isPortrait()) {
                        point.x - window!!.context.resources.getDimensionPixelSize(R.dimen.hmui_size_38dp) * 2
                    } else {
                        window!!.context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
                    }
                }

            }.also {
                // Reassigned so the window applies the changed attributes.
                attributes = it
            }

            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing FLAG_ALT_FOCUSABLE_IM lets an input method show for text fields in the
            // dialog.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun isPortrait() =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    override fun show() {
        super.show()
        // The content is set only after super.show(), and the window parameters after that, so
        // every show reapplies the width and flags.
        setContentView(rootView)
        applyWindowParams()
    }

    private fun addContentViews(
            rootView: RelativeLayout,
            topContainer: FrameLayout,
            contentContainer: FrameLayout,
            bottomContainer: FrameLayout
    ) {
        contentProvider.run {
            val context = getContext()
            // If there is an image, it is stacked above the title in a vertical wrapper. That
            // wrapper goes into the top container and is what onViewsAdded receives as titleView.
            val imageView = createImageView(context)
            val titleView = createTitleView(context).let { title ->
                // A picture goes above the title, both in the top container.
                if (imageView == null) title else android.widget.LinearLayout(context).apply {
                    orientation = android.widget.LinearLayout.VERTICAL
                    gravity = android.view.Gravity.CENTER_HORIZONTAL
                    addView(imageView)
                    title?.let { addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
                }
            }

            // Views without layout params are added at full width and wrap-content height; views
            // that bring their own params keep them.
            titleView?.also { view ->
                if (view.layoutParams == null) {
                    topContainer.addView(
                        view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    topContainer.addView(view)
                }
            }

            val contentView = createContentView(context)

            contentView?.also { view ->
                if (view.layoutParams == null) {
                    contentContainer.addView(
                        view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    contentContainer.addView(view)
                }
            }

            val buttonView = createButtonsView(context)

            buttonView?.also { view ->
                if (view.layoutParams == null) {
                    bottomContainer.addView(
                        view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    bottomContainer.addView(view)
                }
            }

            val closeButton = createCloseButton(context)

            // The close button goes into the root rather than a container, so its RelativeLayout
            // rules place it; this listener dismisses the dialog on tap.
            closeButton?.also { view ->
                rootView.addView(view)
                view.setOnClickListener {
                    this@HMUIAlertDialog.dismiss()
                }
            }

            // Runs last, once every view is in place, so the provider can adjust them together.
            onViewsAdded(
                context,
                rootView,
                titleView,
                contentView,
                buttonView,
                closeButton
            )
        }
    }

    /**
     * @param tag 同组件中实现类的 initTag(view, tag) 方法传入的 tag
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewByTag(tag: String): T {
        // Searches the whole root by plain tag, the same lookup as the provider's findViewByTag.
        return rootView.findViewWithTag(tag)
    }

}
