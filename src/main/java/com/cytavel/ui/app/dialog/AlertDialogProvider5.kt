/*
 * Builds an alert dialog body of scrolling text above a protocol line with a clickable trailing
 * part, and keeps the whole dialog within 60% of the screen height. The Builder fills an
 * AlertParams subclass with the content text and protocol pieces, and create() gives that object
 * to a new provider inside an HMUIAlertDialog. createContentView reads those fields through
 * params. onViewsAdded then measures the assembled root, and when it is too tall it fixes the
 * content container's height so the dialog fits.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.ui.util.applyTextSpacing
import com.cytavel.ui.widget.HMUIPartClickView

/**
 * 可滚动的内容文本 带可点击尾部文字的协议文本
 */
class AlertDialogProvider5 : AlertDialogProvider1_2_4_X() {

    /**
     * Returns null when the title is null or empty, so no body is built then even if content text
     * was set; otherwise it returns a vertical layout with the scroll view first and the protocol
     * view second.
     */
    override fun createContentView(context: Context): View? {
        // 1 初始化
        if (alertParams.title.isNullOrEmpty()) return null
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // The wrapper's theme style supplies the scrollbar attributes the ScrollView reads when it
        // is constructed; a plain context would give the default scrollbar.
        val themeWrapper = ContextThemeWrapper(context, R.style.hmui_scrollview_vertical_scrollbar)
        val scrollView = object : ScrollView(themeWrapper) {}.apply {
            // The 40dp fading edge shows at the ends of the text only when the text is longer than
            // the visible scroll area, such as after onViewsAdded caps the height.
            isVerticalFadingEdgeEnabled = true
            setPadding(0, resources.getDimensionPixelSize(R.dimen.hmui_size_8dp), 0, 0)
            setFadingEdgeLength(resources.getDimensionPixelSize(R.dimen.hmui_size_40dp))
        }
        TextView(context).apply {
            initTag(this,"tag_content_text_view")
            text = params.contentText
            applyTextSpacing(1.4f)
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            setPadding(resources.getDimensionPixelSize(R.dimen.hmui_size_16dp), 0, resources.getDimensionPixelSize(R.dimen.hmui_size_16dp), 0)
        }.run(scrollView::addView)
        // Weight 1 makes the scroll view the child that absorbs any shortage of height once the
        // protocol view is measured, so the protocol line keeps its full height; the 4dp margins
        // inset the scrollbar from the dialog edges.
        layout.addView(scrollView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
            rightMargin = scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
            leftMargin = scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
        })
        HMUIPartClickView(context).apply {
            initTag(this,"tag_content_protocol_view")
            setPadding(
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_10dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
            // If setProtocol was never called, both texts are empty and clickListener stays null.
            setText(params.firstText, params.lastText)
            setLastTextOnClickListener(params.clickListener)
        }.run {
            layout.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        layout.viewTreeObserver.addOnGlobalLayoutListener {

        }
        return layout
    }

    /**
     * Measures rootView with the screen size as an AT_MOST bound to learn the height it wants
     * after the base class has added the views. Only if that height exceeds 60% of the screen
     * height are the content and root heights fixed; otherwise they keep their wrap sizes.
     */
    override fun onViewsAdded(
        context: Context,
        rootView: RelativeLayout,
        topView: View?,
        contentView: View?,
        buttonView: View?,
        bottomView: View?
    ) {
        super.onViewsAdded(context, rootView, topView, contentView, buttonView, bottomView)
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        rootView.measure(View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(size.y, View.MeasureSpec.AT_MOST))
        if (rootView.measuredHeight > (size.y * 0.6).toInt()) {
            val layoutParams = contentContainer.layoutParams
            // Content gets whatever the cap leaves after the top and bottom containers' measured
            // heights: screen height 2000 gives a cap of 1200, and with top 200 and bottom 300 the
            // content is fixed at 700.
            layoutParams.height = (size.y * 0.6).toInt() - topContainer.measuredHeight - bottomContainer.measuredHeight
            contentContainer.layoutParams = layoutParams
            // Replaces the root's layout params with MATCH_PARENT width and exactly the cap as
            // height, so the root cannot grow past it.
            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (size.y * 0.6).toInt())
        }
    }

    /**
     * Throws ClassCastException unless alertParams is this class's AlertParams, which
     * Builder.createAlertParams provides.
     */
    val params: AlertParams
        get() = alertParams as AlertParams

    /**
     * Texts default to empty, so unset fields show nothing.
     */
    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var contentText: CharSequence = ""
        var firstText: CharSequence = ""
        var lastText: CharSequence = ""
        var clickListener: View.OnClickListener? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        /**
         * Runs when the Builder is constructed, so a later setOrientation call from the caller
         * replaces this vertical default.
         */
        init {
            setOrientation(LinearLayout.VERTICAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams = AlertParams()

        fun setContentText(contentText: CharSequence) = apply {
            (alertParams as AlertParams).contentText = contentText
        }

        /**
         * Sets both protocol texts and the listener in one call, so the clickable part is never
         * given without its listener.
         */
        fun setProtocol(first: CharSequence, last: CharSequence, onClickListener: View.OnClickListener) = apply {
            (alertParams as AlertParams).firstText = first
            (alertParams as AlertParams).lastText = last
            (alertParams as AlertParams).clickListener = onClickListener
        }

        /**
         * Each call builds a new provider and dialog from the params collected so far.
         */
        override fun create(): HMUIAlertDialog {
            return HMUIAlertDialog(context,
                    AlertDialogProvider5().apply { alertParams = this@Builder.alertParams })
        }
    }
}
