package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.hello.pet.R

/**
 * Ready-made dialog builders by design number: 01, 02 and 04 are title + message + buttons
 * (buttons side by side), 05 adds a protocol line with a link. [dismiss] closes the dialog a
 * button belongs to.
 */
object HMUIDialogHelper {

    /** Closes the HMUI dialog that holds [view] (its buttons carry the dialog in a tag). */
    @JvmStatic
    fun dismiss(view: View?) {
        (view?.getTag(R.id.hmui_tag_dialog) as? Dialog)?.dismiss()
    }

    @JvmStatic
    fun dismissDialog(view: View?) = dismiss(view)

    open class MessageBuilder(context: Context) : AlertDialogProvider1_2_4_X.Builder(context) {
        private var cancelOutside = false

        open fun setMessage(message: CharSequence?): MessageBuilder {
            setContent(message ?: "")
            return this
        }

        override fun setTitle(charSequence: CharSequence): MessageBuilder {
            super.setTitle(charSequence)
            return this
        }

        override fun addButton(hmuiButton: IDialogContentProvider.ButtonParams): MessageBuilder {
            super.addButton(hmuiButton)
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): MessageBuilder {
            cancelOutside = cancel
            return this
        }

        fun build(): HMUIAlertDialog = create().also {
            it.setCancelable(alertParams.cancelable)
            it.setCanceledOnTouchOutside(cancelOutside)
        }

        fun show(): HMUIAlertDialog = build().also { it.show() }
    }

    // Each variant's setters return the variant itself, so Java chains keep its type.
    class Builder01(context: Context) : MessageBuilder(context) {
        override fun setMessage(message: CharSequence?): Builder01 = apply { super.setMessage(message) }
        override fun setTitle(charSequence: CharSequence): Builder01 = apply { super.setTitle(charSequence) }
    }

    class Builder02(context: Context) : MessageBuilder(context) {
        override fun setMessage(message: CharSequence?): Builder02 = apply { super.setMessage(message) }
        override fun setTitle(charSequence: CharSequence): Builder02 = apply { super.setTitle(charSequence) }
    }

    class Builder04(context: Context) : MessageBuilder(context) {
        override fun setMessage(message: CharSequence?): Builder04 = apply { super.setMessage(message) }
        override fun setTitle(charSequence: CharSequence): Builder04 = apply { super.setTitle(charSequence) }
    }

    class Builder05(context: Context) : AlertDialogProvider5.Builder(context) {
        fun setContent(content: CharSequence) = setContentText(content)

        fun setShowClose(show: Boolean) = setCloseButtonVisible(show)

        fun build(): HMUIAlertDialog = create().also { it.setCancelable(alertParams.cancelable) }
    }
}
