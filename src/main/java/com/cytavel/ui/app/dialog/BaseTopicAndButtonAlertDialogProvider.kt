/*
 * Builds the title, close button and button row of an alert dialog from an AlertParams object, for
 * a host dialog that first calls onAttach and then the create methods. A nested Builder fills
 * AlertParams with a default text size and paddings, and it collects the title, buttons and flags.
 * Subclasses supply create() and assign the params that the provider reads. Every view made here
 * is tagged through initTag with a string and with the dialog, so findViewByTag can find it later
 * from the root view. When a close button exists, onViewsAdded resets the title padding and
 * enlarges the close button's touch area.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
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

import com.hello.pet.R
import com.cytavel.ui.util.HMUIViewHelper
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper
import com.cytavel.ui.widget.HMUIButton
import com.cytavel.ui.widget.HMUIFillButton
import com.cytavel.ui.widget.HMUIStrokeButton

/**
 * 该provider用于：
 * 标题 + 按钮 的弹框布局
 */
abstract class BaseTopicAndButtonAlertDialogProvider : IDialogContentProvider {

    /**
     * Must be assigned before any create method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var alertParams: AlertParams
    protected lateinit var rootView: ViewGroup

    /**
     * These three are looked up by id from rootView in onAttach, not taken from the container
     * arguments.
     */
    protected lateinit var topContainer: ViewGroup
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var bottomContainer: ViewGroup
    /**
     * Set in onAttach; initTag and the button click handler both read it, so onAttach has to run
     * before any view is created.
     */
    protected lateinit var dialog: HMUIAlertDialog

    override fun onAttach(
            context: Context,
            dialog: HMUIAlertDialog,
            rootView: RelativeLayout,
            topContainer: FrameLayout,
            contentContainer: FrameLayout,
            bottomContainer: FrameLayout
    ) {
        this.dialog = dialog
        this.rootView = rootView

        // The FrameLayout parameters are not used; the same containers are found again by id in
        // the inflated root.
        this.topContainer = rootView.findViewById(R.id.topContainer)
        this.contentContainer = rootView.findViewById(R.id.contentContainer)
        this.bottomContainer = rootView.findViewById(R.id.bottomContainer)
    }

    override fun createTitleView(context: Context): View? {
        // A null or empty title yields no view, so the host adds nothing to the top container.
        return if (alertParams.title.isNullOrEmpty()) null else {
            TextView(context).apply {
                initTag(this, "tag_title_text_view")
                // The Builder defaults this padding to 24dp on the left, top and right and 0 at
                // the bottom; onViewsAdded may overwrite it.
                setPadding(
                    alertParams.titlePaddingLeft,
                    alertParams.titlePaddingTop,
                    alertParams.titlePaddingRight,
                    alertParams.titlePaddingBottom
                )
                text = alertParams.title
                // The Builder stores textSize already converted to pixels by getDimensionPixelSize
                // on an sp dimension, so it is applied in px rather than scaled again.
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    alertParams.textSize.toFloat()
                )
                setTextColor(Color.parseColor("#242729"))
                gravity = Gravity.CENTER
            }
        }
    }

    override fun createCloseButton(context: Context): View? {
        // Shown only when closeButtonVisible is true, and AlertParams defaults that to false.
        return if (alertParams.closeButtonVisible) {
            ImageView(context).apply {
                setImageResource(R.drawable.hmui_dialog_pop_icon_close)
                initTag(this, "tag_button_close")
                // 关闭 按钮 添加到 右上角
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // ALIGN_PARENT_END exists from API 17 on; older versions fall back to aligning
                    // to the right edge.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    } else {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)

                    // rightMargin is set on both branches, so the 12dp inset is always measured
                    // from the right edge.
                    rightMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                    topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                }
            }
        } else null
    }

    override fun createButtonsView(context: Context): View? {
        // With no buttons there is no bottom view at all, not an empty row.
        return if (alertParams.buttons.isEmpty()) null else {
            LinearLayout(context).apply {
                setPadding(
                    alertParams.buttonPaddingLeft,
                    alertParams.buttonPaddingTop,
                    alertParams.buttonPaddingRight,
                    alertParams.buttonPaddingBottom
                )
                orientation = alertParams.orientation
                // In a horizontal row the spacing is split in halves so that two neighbours
                // together make one full gap. For example, 8dp = 16px gives each side 8px, and
                // adjacent buttons end up 16px apart.
                val buttonSpacing =
                    resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
                val halfMargin = buttonSpacing / 2
                alertParams.buttons.forEachIndexed { index, buttonParams ->
                    makeButton(context, buttonParams).also {
                        // Tags are 1-based, so the first button is found with tag_button_1.
                        initTag(it, "tag_button_" + (index + 1))
                    }.also { button ->
                        addView(
                            button,
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                context.resources.getDimensionPixelSize(R.dimen.hmui_size_48dp)
                            ).apply {
                                // Every button is 48dp tall with weight 1, so in a horizontal row
                                // the buttons share the width equally.
                                weight = 1f

                                when (orientation) {
                                    LinearLayout.HORIZONTAL -> {
                                        // 只有一个按钮时不设置间距
                                        if (alertParams.buttons.size != 1) {
                                            // With three buttons, index 0 gets only a right half
                                            // margin, index 2 (lastIndex) only a left one, and
                                            // index 1 gets both. With two buttons, index 1 matches
                                            // the lastIndex branch.
                                            when (index) {
                                                0 -> this.rightMargin = halfMargin
                                                alertParams.buttons.lastIndex -> {
                                                    this.leftMargin = halfMargin
                                                }
                                                else -> {
                                                    this.leftMargin = halfMargin
                                                    this.rightMargin = halfMargin
                                                }
                                            }
                                        }
                                    }
                                    LinearLayout.VERTICAL -> {
                                        // In a column, every button after the first gets the full
                                        // spacing above it, so three buttons give two 8dp gaps.
                                        if (index != 0) {
                                            this.topMargin = buttonSpacing
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        }
    }

    private fun makeButton(
            context: Context,
            params: IDialogContentProvider.ButtonParams
    ): HMUIButton {
        // Type 0 makes a filled button and 1 a stroked one; any other value throws
        // IllegalArgumentException while the buttons view is being built.
        val button: HMUIButton = when (params.type) {
            0 -> HMUIFillButton(context)
            1 -> HMUIStrokeButton(context)
            else -> throw IllegalArgumentException("unknown button type -> ${params.type}")
        }
        button.text = params.text
        // The wrapper is given the caller's listener, and super.onClick passes the click on to it
        // before any dismissal.
        button.setOnClickListener(object : HMUINoDoubleOnClickListenerWrapper(params.listener) {
            override fun onClick(v: View) {
                super.onClick(v)
                // With autoDismiss, the dialog closes after the caller's listener has run.
                if (params.autoDismiss) {
                    dialog.dismiss()
                }
            }
        })


        return button
    }


    override fun onViewsAdded(
            context: Context,
            rootView: RelativeLayout,
            titleView: View?,
            contentView: View?,
            buttonsView: View?,
            closeButton: View?
    ) {
        // Without a close button, nothing is changed here.
        closeButton ?: return
        // Replaces the Builder's title padding with a fixed 24dp on the left, top and right. When
        // the host wrapped an image and the title together, titleView is that wrapper, and the
        // padding lands on it.
        titleView?.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
            0
        )
        // Widens the close button's touchable area through HMUIViewHelper by the amount 20.
        HMUIViewHelper.expandTouchArea(closeButton, 20)
    }


    /**
     * 通过tag的形式获取对应的view，便于在外部监听点击事件
     * @param tag 通过initTag方法设置的值
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewByTag(tag: String): T {
        // findViewWithTag matches the plain tag set by initTag, and the result is cast unchecked
        // to T. When no view carries the tag, the platform call returns null.
        return rootView.findViewWithTag(tag)
    }

    /**
     * JvmName stops this extension from clashing with initTag(View, String), since both would
     * compile to the same JVM signature.
     */
    @JvmName("initViewTag")
    protected fun View.initTag(tag: String) = initTag(this, tag)

    protected fun initTag(
            view: View,
            tag: String
    ) {
        // The plain tag is what findViewByTag searches for; the keyed tag stores the owning dialog
        // on the view.
        view.tag = tag
        view.setTag(R.id.hmui_tag_dialog, dialog)
    }

    override fun createContentView(context: Context): View? {
        // This base layout has no body; subclasses override it to fill the content container.
        return null
    }

    /**
     * 处理一些通用的弹框参数
     */
    abstract class Builder constructor(val context: Context) {
        /**
         * Created lazily on the first read of alertParams, and that read already happens in init.
         */
        private var params: AlertParams? = null

        protected val alertParams: AlertParams
            get() {
                if (params == null) {
                    // createAlertParams is open so a subclass can return its own AlertParams type;
                    // it runs while the base Builder is still being constructed.
                    params = createAlertParams()
                }
                return params!!
            }

        /**
         * Holds the same value that setOrientation writes, exposed as a property; it defaults to
         * LinearLayout.VERTICAL.
         */
        var orientation: Int
            get() = alertParams.orientation
            set(value) {
                alertParams.orientation = value
            }

        open fun createAlertParams(): AlertParams = AlertParams()

        init {
            // Sets the defaults: 18sp title text stored in pixels, title padding of 24dp on three
            // sides, and button padding of 16dp left and right and 24dp at the bottom. Setters
            // called later overwrite them.
            alertParams.textSize =
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp)

            setTitlePadding(
                left = context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                right = context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                top = context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                bottom = 0
            )

            setButtonPadding(
                left = context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                right = context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                top = 0,
                bottom = context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
            )
        }

        fun setTitlePadding(left: Int, top: Int, right: Int, bottom: Int) {
            alertParams.titlePaddingLeft = left
            alertParams.titlePaddingTop = top
            alertParams.titlePaddingRight = right
            alertParams.titlePaddingBottom = bottom
        }

        fun setButtonPadding(left: Int, top: Int, right: Int, bottom: Int) {
            alertParams.buttonPaddingLeft = left
            alertParams.buttonPaddingTop = top
            alertParams.buttonPaddingRight = right
            alertParams.buttonPaddingBottom = bottom
        }

        open fun setCloseButtonVisible(visible: Boolean) = apply {
            alertParams.closeButtonVisible = visible
        }

        open fun setCancelable(cancelable: Boolean) = apply {
            alertParams.cancelable = cancelable
        }

        open fun setTitle(charSequence: CharSequence) = apply {
            alertParams.title = charSequence
        }

        /**
         * Buttons are appended in call order, which is also their order in the row and their tag
         * index.
         */
        open fun addButton(hmuiButton: IDialogContentProvider.ButtonParams) = apply {
            alertParams.buttons.add(hmuiButton)
        }

        open fun setOrientation(orientation: Int) =
            apply {
                alertParams.orientation = orientation
            }

        abstract fun create(): HMUIAlertDialog

    }

    /**
     * A plain holder of what the Builder collects and the provider reads; it is open so Builder
     * subclasses can extend it.
     */
    open class AlertParams {
        var title: CharSequence? = null
        var textSize = 0
        var buttonPaddingLeft = 0
        var buttonPaddingRight = 0
        var buttonPaddingTop = 0
        var buttonPaddingBottom = 0
        var titlePaddingLeft = 0
        var titlePaddingRight = 0
        var titlePaddingTop = 0
        var titlePaddingBottom = 0
        var closeButtonVisible = false
        var cancelable = true
        /**
         * The list itself cannot be replaced, only added to, so buttons accumulate across
         * addButton calls.
         */
        val buttons = ArrayList<IDialogContentProvider.ButtonParams>()

        /**
         * Decides both the direction of the button row and which margin rules apply to the
         * buttons.
         */
        var orientation: Int = LinearLayout.VERTICAL
        var cancelableOutside = true
    }

}
