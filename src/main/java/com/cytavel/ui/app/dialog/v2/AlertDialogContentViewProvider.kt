/*
 * Shows a dialog whose content area is a caller-supplied view wrapped in a vertical LinearLayout.
 * The Builder stores that view in its AlertParams. build hands the same params object to a new
 * provider, whose createContentView reads the view back through getContentParams.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cytavel.ui.app.dialog.HMUIAlertDialog

open class AlertDialogContentViewProvider : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View? {

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL

        // The caller's view is stretched to the layout's width and keeps its own height.
        linearLayout.addView(getContentParams().contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        return linearLayout
    }

    class AlertParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var contentView: View? = null
    }

    class Builder(context: Context) :
                    BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        /**
         * withContentView and getContentParams both cast alertParams to this file's AlertParams,
         * so any other subtype here would make those casts throw ClassCastException.
         */
        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return AlertParams()
        }

        fun withContentView(contentView: View): Builder {
            (this.alertParams as AlertParams).contentView = contentView
            return this
        }

        override fun build(): HMUIAlertDialog {

            val dialogProvider = AlertDialogContentViewProvider()
            dialogProvider.alertParams = this.alertParams

            return HMUIAlertDialog(this.context, dialogProvider)
        }
    }


    private fun getContentParams(): AlertParams {
        return this.alertParams as AlertParams
    }
}
