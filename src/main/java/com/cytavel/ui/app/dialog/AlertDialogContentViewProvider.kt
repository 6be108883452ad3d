/*
 * Dialog provider whose content is a view supplied by the caller. The Builder stores that view in
 * its own AlertParams subclass. create() hands those params to a new provider inside an
 * HMUIAlertDialog, and createContentView then places the view full-width in a vertical
 * LinearLayout.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

@Suppress("unused")
open class AlertDialogContentViewProvider : BaseTopicAndButtonAlertDialogProvider() {

    /**
     * The cast assumes alertParams came from this Builder's createAlertParams; params of another
     * type throw ClassCastException.
     */
    private val contentParams: AlertParams get() = alertParams as AlertParams

    override fun createContentView(context: Context): View {
        val dialogContentView = LinearLayout(context)
        dialogContentView.orientation = LinearLayout.VERTICAL
        dialogContentView.addView(contentParams.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialogContentView
    }

    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var contentView: View? = null
    }

    class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return AlertParams()
        }

        fun setContentView(contentView: View): Builder {
            (alertParams as AlertParams).contentView = contentView
            return this
        }

        /**
         * 创建dialog对象
         */
        override fun create(): HMUIAlertDialog {
            // Each create() builds a fresh provider and gives it this builder's params.
            val provider = AlertDialogContentViewProvider()
            provider.alertParams = alertParams
            return HMUIAlertDialog(context, provider)
        }
    }
}
