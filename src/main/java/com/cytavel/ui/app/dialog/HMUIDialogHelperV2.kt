/*
 * Wraps the v2 provider's builder so that message text goes through withText and the built dialog
 * takes the builder's cancelable flag.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider1_2_4_X

/**
 * Builders of the 2022 dialog designs: 01 is title + message + buttons.
 */
object HMUIDialogHelperV2 {

    class Builder01(context: Context) : AlertDialogProvider1_2_4_X.Builder(context) {
        fun setMessage(message: CharSequence?): Builder01 {
            withText(message ?: "")
            return this
        }

        /**
         * Another name for setMessage, so null also becomes empty text here.
         */
        fun setContent(content: CharSequence?): Builder01 = setMessage(content)

        /**
         * Applies alertParams.cancelable after the parent has built the dialog.
         */
        override fun build(): HMUIAlertDialog = super.build().also { it.setCancelable(alertParams.cancelable) }
    }
}
