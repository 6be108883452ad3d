/*
 * Builds the title, corner close icon and button area of an alert dialog from one AlertParams
 * object that Builder fills in. A subclass must assign alertParams before onAttach runs, because
 * onAttach reads its background. onAttach also stores the dialog and containers. The create
 * methods then turn the params into views, and onViewsAdded adjusts padding once the views are in
 * place. Each created view gets a string tag plus a reference to the dialog, so findViewByTag can
 * fetch it later by names such as "tag_button_1".
 */
package com.cytavel.ui.app.dialog.v2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.app.dialog.v2.widget.HMUIFillButtonV2
import com.cytavel.ui.app.dialog.v2.widget.HMUIStrokeButtonV2
import com.cytavel.ui.util.HMUIConstant
import com.cytavel.ui.util.HMUIViewHelper
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper
import com.cytavel.ui.widget.HMUIButton
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

/**
 * 弹窗组件中,标题 X button 内容 button的完整实现
 *
 */
abstract class BaseTopicAndButtonAlertDialogProviderV2 : IDialogContentProvider {

    /**
     * Must be set before onAttach or any create method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var alertParams: AlertParams

    /**
     * Set in onAttach. initTag and the button click handler read it, so views have to be created
     * after onAttach.
     */
    protected lateinit var dialog: HMUIAlertDialog
    protected lateinit var rootView: ViewGroup
    protected lateinit var topContainer: ViewGroup
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var bottomContainer: ViewGroup

    override fun onAttach(
        context: Context, dialog: HMUIAlertDialog, rootView: RelativeLayout,
        topContainer: FrameLayout, contentContainer: FrameLayout, bottomContainer: FrameLayout
    ) {
        this.dialog = dialog
        this.rootView = rootView
        // The containers are looked up by id inside rootView; the FrameLayout arguments are not
        // stored.
        this.topContainer = rootView.findViewById(R.id.topContainer) as ViewGroup
        this.contentContainer = rootView.findViewById(R.id.contentContainer) as ViewGroup
        this.bottomContainer = rootView.findViewById(R.id.bottomContainer) as ViewGroup
        rootView.setBackgroundResource(alertParams.backgroundResource)
    }

    override fun createTitleView(context: Context): View? {
        alertParams.run {
            // A null or empty title yields no title view at all.
            if (title == null || title?.isEmpty() == true) {
                return null
            }

            return TextView(context).apply {
                // The tag lets callers fetch this view through
                // findViewByTag("tag_title_text_view").
                initTag("tag_title_text_view")
                setPadding(
                    alertParams.titlePaddingLeft, alertParams.titlePaddingTop,
                    alertParams.titlePaddingRight, alertParams.titlePaddingBottom
                )
                text = alertParams.title
                // titleSize is already in pixels (Builder fills it from getDimensionPixelSize), so
                // the PX unit avoids scaling it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.titleSize.toFloat())
                setTextColor(ContextCompat.getColor(context, R.color.hmui_color_gray_1))
                gravity = Gravity.CENTER
                // Fake bold thickens the strokes without swapping the typeface.
                paint.isFakeBoldText = true
            }
        }
    }

    /**
     * 重写,添加关闭按钮
     */
    override fun createCloseButton(context: Context): View? {
        // apply is inline, so the returns inside it exit createCloseButton itself.
        alertParams.apply {
            if (showCloseButton) {
                return ImageView(context).apply {
                    setImageResource(R.drawable.hmui_dialog_pop_icon_close)
                    initTag("tag_button_close")
                    val layoutParams =
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        )
                    // ALIGN_PARENT_END follows the layout direction from API 17; older devices
                    // fall back to the right edge.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    layoutParams.rightMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                    layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                    this.layoutParams = layoutParams
                }
            }
            return null
        }
    }

    /**
     * Returns null when there are no buttons. Otherwise returns one LinearLayout whose children
     * follow the order of alertParams.buttons.
     */
    @SuppressLint("ResourceType")
    override fun createButtonsView(context: Context): View? {
        alertParams.apply {
            if (buttons.isEmpty()) {
                return null
            }

            return LinearLayout(context).apply {
                setPadding(
                    alertParams.paddingLeft, alertParams.paddingTop,
                    alertParams.paddingRight, alertParams.paddingBottom
                )
                orientation = alertParams.orientation
                // Vertical stacks use this 8dp as the gap above each button. Horizontal rows use
                // half on each inner side, so 4dp + 4dp also gives an 8dp gap between neighbours.
                val topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
                val horizontalMargin = topMargin / 2
                val buttonCount = alertParams.buttons.size
                val buttonLastIndex = alertParams.buttons.lastIndex
                val firstIndex = 0
                alertParams.buttons.forEachIndexed { index, buttonParams ->
                    val button = makeButton(context, buttonParams)
                    // Tags are 1-based: the first button in the list is "tag_button_1".
                    button.initTag("tag_button_${index + 1}")
                    // Height is buttonParams.height treated as dp and converted to px. With equal
                    // weights in a horizontal row, the buttons split the width evenly.
                    val layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            context.dip(buttonParams.height)
                        ).apply {
                            weight = 1f
                        }
                    // Uses the layout's own orientation as just set from the params. A value other
                    // than HORIZONTAL or VERTICAL leaves all margins at zero.
                    when (this@apply.orientation) {
                        LinearLayout.HORIZONTAL -> {
                            applyHorizontalMargins(
                                layoutParams,
                                index,
                                firstIndex,
                                buttonLastIndex,
                                buttonCount,
                                horizontalMargin
                            )
                        }
                        LinearLayout.VERTICAL -> {
                            // Every button except the first gets the top gap, so there is no space
                            // above the top button.
                            applyTopMargin(layoutParams, topMargin, index, firstIndex)
                        }
                    }
                    addView(button, layoutParams)
                }
            }
        }
    }

    private fun applyTopMargin(
        layoutParams: LinearLayout.LayoutParams,
        margin: Int,
        currentIndex: Int, firstIndex: Int
    ) {
        if (currentIndex != firstIndex) {
            layoutParams.topMargin = margin
        }
    }

    /**
     * For example, with three buttons and a 4px margin: index 0 gets right 4, index 1 gets left 4
     * and right 4, and index 2 gets left 4. A single button gets no margins.
     */
    private fun applyHorizontalMargins(
        layoutParams: LinearLayout.LayoutParams,
        currentIndex: Int, firstIndex: Int, lastIndex: Int,
        buttonCount: Int, horizontalMargin: Int
    ) {
        if (buttonCount == 1) return
        // firstIndex is tested before lastIndex. After the single-button early return they always
        // differ, so no button matches both.
        when (currentIndex) {
            firstIndex -> {
                layoutParams.rightMargin = horizontalMargin
            }
            lastIndex -> {
                layoutParams.leftMargin = horizontalMargin
            }
            else -> {
                layoutParams.leftMargin = horizontalMargin
                layoutParams.rightMargin = horizontalMargin
            }
        }
    }

    /**
     * Type 0 builds a filled button and type 1 a stroked one; any other type throws
     * IllegalArgumentException. Only filled buttons take backgroundResource and textColor from the
     * params, so stroked buttons keep the look their own class gives them.
     */
    protected fun makeButton(
        context: Context, buttonParams: IDialogContentProvider.ButtonParams
    ): HMUIButton {
        // type 0: filled button, type 1: stroked button
        val button =
            when (buttonParams.type) {
                0 -> {
                    HMUIFillButtonV2(context)
                }
                1 -> {
                    HMUIStrokeButtonV2(context)
                }
                else -> {
                    throw IllegalArgumentException("unknown button type -> ${buttonParams.type}")
                }
            }

        return button.apply {
            text = buttonParams.text
            // textSize is given in sp and converted to px here, so the PX unit does not scale it
            // again.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sp(buttonParams.textSize).toFloat())
            setHeight(buttonParams.height)

            if (buttonParams.type == 0) {
                setBackgroundResource(buttonParams.backgroundResource)
                setTextColor(ContextCompat.getColor(context, buttonParams.textColor))
            }
            if (buttonParams.isBold) {
                setTypeface(null, Typeface.BOLD)
            } else {
                setTypeface(null, Typeface.NORMAL)
            }
            // super.onClick passes the click to the wrapper built around
            // buttonParams.onClickListener. Afterwards, the dialog stored in onAttach is dismissed
            // if dismissOnClick is set.
            setOnClickListener(object : HMUINoDoubleOnClickListenerWrapper(buttonParams.onClickListener) {
                override fun onClick(v: View) {
                    super.onClick(v)
                    if (buttonParams.dismissOnClick) dialog.dismiss()
                }
            })
            // Comes after setOnClickListener, which makes a view clickable. Setting it last keeps
            // a requested false.
            isClickable = buttonParams.isClickable
        }
    }


    /**
     * 去除topic的padding字段
     */
    override fun onViewsAdded(
        context: Context, rootView: RelativeLayout, topView: View?, middleView: View?,
        bottomView: View?, contentView: View?
    ) {
        // Only when there is content: the title gets 28dp top and side padding with none at the
        // bottom, and the content gets a top padding of 20. Without content, both paddings stay
        // unchanged.
        contentView?.let {
            topView?.let {
                topView.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                    0
                )
            }
            HMUIViewHelper.setPaddingTop(contentView, 20)
        }
    }

    /**
     * T is chosen by the caller and not checked here. A mismatched type fails with
     * ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewByTag(tag: String): T {
        return rootView.findViewWithTag(tag)
    }

    /**
     * The extension View.initTag(String) compiles to the same JVM signature as this method, so the
     * JvmName keeps the two from clashing.
     */
    @JvmName("initViewTag")
    protected fun initTag(view: View, tag: String) = view.initTag(tag)

    /**
     * Besides the plain tag, the dialog is stored under hmui_tag_dialog so code holding only the
     * view can reach its dialog.
     */
    protected fun View.initTag(tag: String) {
        this.tag = tag
        this.setTag(R.id.hmui_tag_dialog, this@BaseTopicAndButtonAlertDialogProviderV2.dialog)
    }

    override fun createFooterView(context: Context): View? {
        return null
    }

    /**
     * Plain settings holder shared between Builder and the provider. Builder writes it and the
     * create methods read it.
     */
    open class AlertParams {

        var title: CharSequence? = null
        var titleSize: Int = 0
        var cancelable = true
        /**
         * List order is both display order and tag numbering. Duplicates are kept and each one
         * becomes its own button.
         */
        val buttons = ArrayList<IDialogContentProvider.ButtonParams>()
        var orientation = LinearLayout.VERTICAL

        var paddingLeft: Int = 0
        var paddingRight: Int = 0
        var paddingTop: Int = 0
        var paddingBottom: Int = 0

        var titlePaddingLeft: Int = 0
        var titlePaddingRight: Int = 0
        var titlePaddingTop: Int = 0
        var titlePaddingBottom: Int = 0

        var showCloseButton = false
        var autoDismiss = true

        /**
         * Also applied to rootView in onAttach.
         */
        var backgroundResource: Int = HMUIConstant.DIALOG_BACKGROUND

        companion object {
            @JvmStatic
            fun noOp() {
            }
        }
    }

    abstract class Builder(val context: Context) {

        private var params: AlertParams? = null

        /**
         * Created on first access through createAlertParams. The init block below already reads it
         * during construction, so an override of createAlertParams runs before subclass fields are
         * initialised and must not depend on them.
         */
        protected val alertParams: AlertParams
            get() {
            if (params == null) {
                params = createAlertParams()
            }
            return params!!
        }

        /**
         * Property form of setOrientation; both read and write the same params field.
         */
        var orientation: Int
            get() = alertParams.orientation
            set(value) {
                alertParams.orientation = value
            }

        open fun createAlertParams(): AlertParams {
            return AlertParams()
        }

        /**
         * Defaults, all in px: title size from 18sp; title padding 28dp left, top and right with 0
         * bottom; button area padding 16dp on the sides, 0 top and 24dp bottom.
         */
        init {
            alertParams.titleSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp)

            setTitlePadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp), 0
            )

            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp), 0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
            )
        }

        /**
         * Arguments go left, top, right, bottom and are pixels. Unlike the other setters it
         * returns Unit, so it cannot be chained.
         */
        fun setTitlePadding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
            alertParams.titlePaddingLeft = paddingLeft
            alertParams.titlePaddingTop = paddingTop
            alertParams.titlePaddingRight = paddingRight
            alertParams.titlePaddingBottom = paddingBottom
        }

        /**
         * Sets the button area padding read by createButtonsView, in pixels.
         */
        fun setPadding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
            alertParams.paddingLeft = paddingLeft
            alertParams.paddingTop = paddingTop
            alertParams.paddingRight = paddingRight
            alertParams.paddingBottom = paddingBottom
        }

        /**
         * Each open setter writes one params field and returns the Builder for chaining.
         */
        open fun setShowCloseButton(showCloseButton: Boolean): Builder {
            alertParams.showCloseButton = showCloseButton
            return this
        }

        open fun setCancelable(cancelable: Boolean): Builder {
            alertParams.cancelable = cancelable
            return this
        }

        /**
         * 设置标题
         */
        open fun setTitle(charSequence: CharSequence): Builder {
            alertParams.title = charSequence
            return this
        }

        /**
         * 添加底部按钮
         */
        open fun addButton(hmuiButton: IDialogContentProvider.ButtonParams): Builder {
            // Appends rather than replaces, so calling it again adds another button after the
            // existing ones.
            alertParams.buttons.add(hmuiButton)
            return this
        }

        open fun setOrientation(orientation: Int): Builder {
            alertParams.orientation = orientation
            return this
        }

        open fun setBackgroundResource(backgroundResource: Int): Builder {
            alertParams.backgroundResource = backgroundResource
            return this
        }

        /**
         * Subclasses create the dialog here from the collected alertParams.
         */
        abstract fun build(): HMUIAlertDialog

    }

}
