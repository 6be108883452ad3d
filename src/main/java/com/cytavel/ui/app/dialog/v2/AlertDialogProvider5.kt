/*
 * Builds an alert dialog that shows a scrollable block of content text followed by a protocol line
 * split into two parts, and caps the dialog at 70% of the screen height. The Builder fills this
 * file's AlertParams through setContentText and setProtocolText, then build passes that object to
 * a new AlertDialogProvider5 inside an HMUIAlertDialog. createContentView reads the params to
 * build the views. onViewsAdded then measures the assembled dialog and shrinks the content area
 * when it is too tall.
 */
package com.cytavel.ui.app.dialog.v2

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
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.util.applyLineSpacing
import com.cytavel.ui.widget.HMUIPartClickView

class AlertDialogProvider5 : AlertDialogProvider1_2_4_X() {


    /**
     * Typed view of alertParams. It throws ClassCastException unless the params were created by
     * this Builder's createAlertParams.
     */
    val contentParams: AlertParams
        get() = alertParams as AlertParams


    class AlertParams : com.cytavel.ui.app.dialog.v2.BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {

        /**
         * Empty strings are the defaults, so a dialog built without setContentText or
         * setProtocolText still creates the views, just with no text in them.
         */
        var contentText: CharSequence = ""
        var firstText: CharSequence = ""
        var lastText: CharSequence = ""
        var clickListener: View.OnClickListener? = null
    }

    open class Builder : BaseTopicAndButtonAlertDialogProviderV2.Builder {

        constructor(context: Context) : super(context) {

            orientation = LinearLayout.VERTICAL
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return AlertParams()
        }

        fun setContentText(contentText: CharSequence): Builder {
            (alertParams as AlertParams).contentText = contentText
            return this
        }

        fun setProtocolText(
            first: CharSequence,
            last: CharSequence,
            onClickListener: View.OnClickListener
        ): Builder {
            (alertParams as AlertParams).firstText = first
            (alertParams as AlertParams).lastText = last
            (alertParams as AlertParams).clickListener = onClickListener
            return this
        }

        override fun build(): HMUIAlertDialog {
            val alertDialogProvider =
                AlertDialogProvider5()
            alertDialogProvider.alertParams = alertParams
            return HMUIAlertDialog(context, alertDialogProvider)
        }
    }

    override fun createContentView(context: Context): View? {
        // Whether the content view exists depends on the title, not on contentText: with an empty
        // title nothing is shown, even if content text was set.
        return if (alertParams.title.isNullOrEmpty()) {
            null
        } else {
            LinearLayout(context).apply layout@{
                this.orientation = LinearLayout.VERTICAL

                // The ContextThemeWrapper applies a scrollbar style, because a ScrollView reads
                // its scrollbar attributes from the context it is constructed with.
                object : ScrollView(
                    ContextThemeWrapper(
                        context,
                        R.style.hmui_scrollview_vertical_scrollbar
                    )
                ) {}.apply scrollView@{
                    this.setVerticalFadingEdgeEnabled(true)
                    this.setPadding(0, this.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp), 0, 0)
                    // The 52dp fading edge fades the text at the top and bottom edges while it can
                    // still scroll.
                    this.setFadingEdgeLength(this.resources.getDimensionPixelSize(R.dimen.hmui_size_52dp))
                    TextView(context).also {
                        initTag(it, "tag_content_text_view")
                        it.text = contentParams.contentText
                        it.applyLineSpacing(1.4f)
                        it.setTextColor(Color.parseColor("#5A6066"))
                        it.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            it.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat()
                        )
                        it.setPadding(
                            it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            0,
                            it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            0
                        )
                        this.addView(it)
                    }

                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Weight 1 lets the scroll view take the height left over once the
                        // protocol view is laid out. When onViewsAdded caps the content height,
                        // the text scrolls and the protocol line keeps its room.
                        weight = 1F
                        rightMargin = this@scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                        leftMargin = this@scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                    }.let {
                        this@layout.addView(this, it)
                    }
                }
                HMUIPartClickView(context).also {
                    initTag(it, "tag_content_protocol_view")
                    it.setPadding(
                        it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        it.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                        it.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        it.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                    )

                    it.setText(contentParams.firstText, contentParams.lastText)
                    it.setLastTextOnClickListener(contentParams.clickListener)
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { params ->
                        this@layout.addView(it, params)
                    }
                }
            }
        }
    }



    override fun onViewsAdded(
        context: Context,
        rootView: RelativeLayout,
        dialogContainer: View?,
        titleContainer: View?,
        contentContainer: View?,
        bottomContainer: View?
    ) {
        // The base handling runs first, so the measurement below sees the containers as the base
        // class left them.
        super.onViewsAdded(context, rootView, dialogContainer, titleContainer, contentContainer, bottomContainer)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val screenSize = Point()
        display.getSize(screenSize)
        // AT_MOST with the screen size lets the root wrap its content while never being measured
        // larger than the display.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST)
        )
        // Example: a 2000px-tall screen gives a maxHeight of 1400. A root measured at 1600 is
        // shrunk, and one measured at 1200 is left alone.
        val maxHeight = (screenSize.y * 0.7).toInt()
        if (rootView.measuredHeight > maxHeight) {
            val params = this.contentContainer.layoutParams
            // The content gets whatever remains after the measured heights of the provider's own
            // top and bottom container properties, not the parameters passed in. With maxHeight
            // 1400, a top of 200 and a bottom of 150, the content area becomes 1050px.
            params.height = maxHeight - topContainer.measuredHeight - this.bottomContainer.measuredHeight
            this.contentContainer.layoutParams = params

            // The root is pinned to exactly maxHeight so that its height agrees with the shrunken
            // content area.
            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
        }
    }
}
