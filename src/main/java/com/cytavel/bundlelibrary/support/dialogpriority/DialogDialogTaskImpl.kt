/*
 * Lets a plain Dialog join the priority queue: show, hide and dismiss call the Dialog's own
 * methods, and getDialog identifies it.
 */
package com.cytavel.bundlelibrary.support.dialogpriority

import android.app.Dialog

/** A plain Dialog as a priority task. */
class DialogDialogTaskImpl(private val dialog: Dialog) : PriorityDialogTask {
    fun getDialog(): Dialog = dialog

    override fun showDialog() = dialog.show()

    override fun hideDialog() = dialog.hide()

    override fun dismissDialog() = dialog.dismiss()
}
