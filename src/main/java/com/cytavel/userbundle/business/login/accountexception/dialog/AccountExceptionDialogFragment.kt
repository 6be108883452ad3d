/*
 * Builds the account-exception dialog from string resources: a title plus two buttons of types 1
 * and 0. No click handling is set here, because AccountExceptionDialogManager attaches the
 * listeners once the fragment has started. The show overloads commit the fragment and run the
 * transaction at once, and they drop any exception that occurs.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hello.pet.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

class AccountExceptionDialogFragment : DialogFragment() {

    /**
     * When no activity is attached, the base DialogFragment dialog is returned, which has none of
     * this title or these buttons.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        activity?.let { activity ->

            HMUIDialogHelper.Builder04(activity)
                .setTitle(activity.getString(R.string.user_str_account_exception_title))
                .addButton(
                    IDialogContentProvider.ButtonParams().apply {
                        setButtonType(1)
                        setText(activity.getString(R.string.user_str_account_continue_login_text))
                    }
                )
                .addButton(
                    IDialogContentProvider.ButtonParams().apply {
                        setButtonType(0)
                        setText(activity.getString(R.string.user_str_account_use_new_account_text))
                    }
                )
                .build()

        } ?: super.onCreateDialog(savedInstanceState)

    /**
     * Any exception from committing or running the transaction is caught and ignored, so the
     * dialog may simply not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            // Runs the commit now, so isAdded is true and the dialog is created before this method
            // returns.
            manager.executePendingTransactions()
        } catch (e: Exception) {
        }
    }

    /**
     * Uses a fixed tag for every instance.
     */
    fun show(manager: FragmentManager) {
        show(manager, "AccountExceptionDialog")
    }
}
