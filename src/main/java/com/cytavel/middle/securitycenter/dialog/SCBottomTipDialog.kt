/*
 * A bottom-sheet tip dialog with a title, a subtitle and up to two buttons. A nested Builder
 * collects the texts, sizes, colour and click actions, and build copies them onto a new instance.
 * onViewCreated then writes them into the views of the layout. A button with no text is hidden,
 * and a button with no action dismisses the dialog.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class SCBottomTipDialog : SCBaseDialog() {

    /**
     * build copies the values it holds at that moment, so one Builder can produce several
     * independent dialogs that share the same click lambdas.
     */
    class Builder {
        private var title: String? = null
        private var titleTextSize: Int? = null
        private var subTitle: String? = null
        private var subTitleTextColor: Int? = null
        private var subtitleTextSize: Int? = null
        private var leftBtnTitle: String? = null
        private var leftBtnClick: ((SCBottomTipDialog) -> Unit)? = null
        private var rightBtnTitle: String? = null
        private var rightBtnClick: ((SCBottomTipDialog) -> Unit)? = null

        fun getTitle() = title
        fun setTitle(title: String?) {
            this.title = title
        }

        fun getTitleTextSize() = titleTextSize
        fun setTitleTextSize(titleTextSize: Int?) {
            this.titleTextSize = titleTextSize
        }

        fun getSubTitle() = subTitle
        fun setSubTitle(subTitle: String?) {
            this.subTitle = subTitle
        }

        fun getSubtitleTextSize() = subtitleTextSize
        fun setSubtitleTextSize(subtitleTextSize: Int?) {
            this.subtitleTextSize = subtitleTextSize
        }

        fun getSubTitleTextColor() = subTitleTextColor
        fun setSubTitleTextColor(subTitleTextColor: Int?) {
            this.subTitleTextColor = subTitleTextColor
        }

        fun setLeftBtn(text: String?, click: ((SCBottomTipDialog) -> Unit)? = null) {
            this.leftBtnTitle = text
            this.leftBtnClick = click
        }

        fun setRightBtn(text: String?, click: ((SCBottomTipDialog) -> Unit)? = null) {
            this.rightBtnTitle = text
            this.rightBtnClick = click
        }

        /**
         * Inside apply the innermost receiver is the new dialog, so the names on the left resolve
         * to the dialog's private fields. The qualified this@Builder reads the builder's values;
         * nesting inside the class allows the private access.
         */
        fun build() = SCBottomTipDialog().apply {
            title = this@Builder.title
            titleTextSize = this@Builder.titleTextSize
            subTitle = this@Builder.subTitle
            subtitleTextSize = this@Builder.subtitleTextSize
            subTitleTextColor = this@Builder.subTitleTextColor
            leftBtnTitle = this@Builder.leftBtnTitle
            leftBtnClick = this@Builder.leftBtnClick
            rightBtnTitle = this@Builder.rightBtnTitle
            rightBtnClick = this@Builder.rightBtnClick
        }

    }

    /**
     * These are kept only in memory. A dialog that the framework recreates through the no-argument
     * constructor starts with all of them null.
     */
    private var title: String? = null
    private var titleTextSize: Int? = null
    private var subTitle: String? = null
    private var subtitleTextSize: Int? = null
    private var subTitleTextColor: Int? = null
    private var leftBtnTitle: String? = null
    private var leftBtnClick: ((SCBottomTipDialog) -> Unit)? = null
    private var rightBtnTitle: String? = null
    private var rightBtnClick: ((SCBottomTipDialog) -> Unit)? = null

    override fun getContentViewId() = R.layout.dialog_sc_bottom_tip

    /**
     * This replaces the base choice, so onCreateDialog always builds the BottomSheetDialog with
     * this style.
     */
    override fun getTheme() = R.style.sc_dialog_theme

    /**
     * Returning true makes the base create a BottomSheetDialog. It also turns setDialogWidth and
     * setDialogMatchParent into no-ops and lets setBottomSheetTouchCancelable act.
     */
    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null title leaves the TextView empty, but the view stays visible.
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        titleTextSize?.let {
            // The textSize setter interprets the value in sp, so 16 becomes 16 sp.
            requireView().findViewById<TextView>(R.id.tvTitle).textSize = it.toFloat()
        }

        requireView().findViewById<TextView>(R.id.tvSubtitle).text = subTitle
        subtitleTextSize?.let {
            requireView().findViewById<TextView>(R.id.tvSubtitle).textSize = it.toFloat()
        }
        subTitleTextColor?.let {
            // This expects a resolved colour value, not a colour resource id.
            requireView().findViewById<TextView>(R.id.tvSubtitle).setTextColor(it)
        }

        val tvLeftButton = requireView().findViewById<TextView>(R.id.tvLeftButton)
        setTextAndClick(tvLeftButton, leftBtnTitle, leftBtnClick)

        val tvRightButton = requireView().findViewById<TextView>(R.id.tvRightButton)
        setTextAndClick(tvRightButton, rightBtnTitle, rightBtnClick)
    }

    private fun setTextAndClick(
        target: TextView,
        text: String?,
        clickAction: ((SCBottomTipDialog) -> Unit)?
    ) {
        // Null or empty text hides the button, and no click listener is attached to it.
        if (text.isNullOrEmpty()) {
            target.hide()
        } else {
            target.show()
            target.text = text
            target.setOnClickListener {
                if (clickAction != null) {
                    // A supplied action gets this dialog and must dismiss it itself if it should
                    // close; only a missing action falls back to dismiss().
                    clickAction(this)
                } else {
                    dismiss()
                }
            }
        }
    }

}
